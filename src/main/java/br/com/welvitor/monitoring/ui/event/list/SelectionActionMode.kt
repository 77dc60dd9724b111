/*
 * Drives the contextual action bar shown while list items are selected, mapping its menu to
 * EventViewModel: the delete and select-all items call the view model, and closing the bar
 * deselects every item.
 */
package br.com.welvitor.monitoring.ui.event.list

import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import br.com.welvitor.monitoring.R
import br.com.welvitor.monitoring.viewmodel.EventViewModel

class SelectionActionMode(private val viewModel: EventViewModel) : ActionMode.Callback {

    override fun onCreateActionMode(mode: ActionMode, menu: Menu?): Boolean {
        mode.menuInflater.inflate(R.menu.menu_event_list_action, menu)
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        // Returning false reports that the menu was not changed.
        return false
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_event_delete) {
            viewModel.deleteSelectedItems()
        } else if (item.itemId == R.id.menu_event_select_all) {
            viewModel.selectAllListItems()
        }
        // The bar is not finished here, so it stays open after a delete or select-all.
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        viewModel.deselectAllListItems()
    }


}
