/*
 * Stand-in for the maker's library (br.com.welvitor.lib), which no registry serves: a small
 * working replacement with only the members this app calls. See README, "stubs/".
 */
package br.com.welvitor.lib.loadingdialog

import android.app.AlertDialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes

/** A modal progress dialog, shown at once, that closes when requestsQuantity requests are in. */
class LoadingDialog(context: Context, private val requestsQuantity: Int, text: String) {

    constructor(context: Context, requestsQuantity: Int, @StringRes text: Int) :
        this(context, requestsQuantity, context.getString(text))

    private var loadedRequests = 0

    private val dialog: AlertDialog = AlertDialog.Builder(context)
        .setView(LinearLayout(context).apply {
            setPadding(48, 48, 48, 48)
            addView(ProgressBar(context))
            addView(TextView(context).apply { this.text = text; setPadding(32, 0, 0, 0) })
        })
        .setCancelable(false)
        .show()

    fun addLoadedRequest() {
        loadedRequests++
        if (loadedRequests >= requestsQuantity) dismiss()
    }

    fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }
}
