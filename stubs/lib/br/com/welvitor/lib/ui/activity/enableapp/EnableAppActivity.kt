/*
 * Stand-in for the maker's library (br.com.welvitor.lib), which no registry serves: a small
 * working replacement with only the members this app calls. See README, "stubs/".
 */
package br.com.welvitor.lib.ui.activity.enableapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import okhttp3.HttpUrl

class EnableAppInfo(
    val packageName: String,
    val versionCode: Int,
    val appName: String,
    val activityClass: Class<out Activity>
)

/**
 * The screen where the user types the server's base URL. A well-formed http(s) URL is kept under
 * "baseUrl" in the main preferences and the app's own activity opens; any other is refused.
 */
abstract class EnableAppActivity : AppCompatActivity() {

    abstract fun getAppName(): String

    abstract fun getEnableAppInfo(): EnableAppInfo

    lateinit var urlInput: EditText
    lateinit var enableButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        urlInput = EditText(this).apply {
            hint = "https://servidor/cidade/"
            inputType = InputType.TYPE_TEXT_VARIATION_URI
        }
        enableButton = Button(this).apply {
            text = "Habilitar"
            setOnClickListener { enable(urlInput.text.toString().trim()) }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
            addView(TextView(this@EnableAppActivity).apply {
                text = "Habilitar " + getAppName() + "\nEndereço do servidor:"
            })
            addView(urlInput)
            addView(enableButton)
        })
    }

    private fun enable(url: String) {
        val baseUrl = if (url.endsWith("/")) url else "$url/"
        if (verifyBaseUrlIntegrity(this, baseUrl) == null) {
            urlInput.error = "Endereço inválido"
            return
        }
        getMainSharedPreferences(this).edit().putString(BASE_URL_KEY, baseUrl).apply()
        startActivity(Intent(this, getEnableAppInfo().activityClass))
        finish()
    }

    companion object {
        const val BASE_URL_KEY = "baseUrl"

        fun getMainSharedPreferences(context: Context): SharedPreferences =
            context.getSharedPreferences(context.packageName + "_main", Context.MODE_PRIVATE)

        /** The URL if it is a well-formed http(s) URL, else null. */
        fun verifyBaseUrlIntegrity(context: Context, url: String?): String? =
            url?.takeIf { HttpUrl.parse(it) != null }
    }
}
