package br.com.welvitor.monitoring.ui.event.list

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

/**
 * The divider drawn between the list's items.
 */
class CustomItemDecorator(context: Context, orientation: Int) : DividerItemDecoration(context, orientation)
