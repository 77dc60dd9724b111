/*
 * Shows the event list screen: it binds the layout, fills an EventAdapter and reacts to LiveData
 * from an activity-scoped EventViewModel for list state, row selection, navigation requests and
 * pending deletions. Row clicks go back into the view model, and the selection it publishes drives
 * a contextual action mode whose title counts the selected rows. Deletion takes two steps: the
 * view model emits items to delete, the fragment asks for confirmation, then observes the delete
 * call and clears the selection on success. A settings view model supplies an optional silence
 * time shown above the list.
 */
package br.com.welvitor.monitoring.ui.event.list

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import br.com.welvitor.lib.loadingdialog.LoadingDialog
import br.com.welvitor.lib.logger.Logger
import br.com.welvitor.lib.utils.DateTimeUtils
import br.com.welvitor.monitoring.R
import br.com.welvitor.monitoring.databinding.FragmentEventListBinding
import br.com.welvitor.monitoring.model.EventList
import br.com.welvitor.monitoring.model.EventWrapper
import br.com.welvitor.monitoring.navigation.NavigationDirections
import br.com.welvitor.monitoring.util.DataState
import br.com.welvitor.monitoring.viewmodel.EventViewModel
import br.com.welvitor.monitoring.viewmodel.settings.SettingsViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class EventListFragment : Hilt_EventListFragment(R.layout.fragment_event_list) {

    /**
     * Both view models are scoped to the activity, so list and selection state outlive this
     * fragment's view and are shared with other fragments of that activity.
     */
    private val viewModel by activityViewModels<EventViewModel>()
    private val settingsViewModel by activityViewModels<SettingsViewModel>()

    /**
     * Null while no contextual action mode is shown; onSelectedItems checks it so at most one mode
     * is started.
     */
    private var actionMode: ActionMode? = null
    private lateinit var eventAdapter: EventAdapter
    /**
     * Assigned in onViewCreated; reading binding before that throws.
     */
    private lateinit var _binding: FragmentEventListBinding
    private val binding get() = _binding

    companion object {
        private const val TAG = "EventListFragment"
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_event_list, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_event_settings) {
            // Only asks the view model; the actual navigate happens in onNavigationEvent when
            // navigation emits Settings.
            viewModel.navigate(NavigationDirections.Settings)
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        _binding = FragmentEventListBinding.bind(view)

        // Starts empty; rows arrive through the list property when eventList reports Success. The
        // first callback selects an event by position, the second selects a list item and hands
        // true back to the adapter.
        eventAdapter = EventAdapter(
            emptyList(),
            { viewModel.selectEventByIndex(it) },
            { index ->
                viewModel.selectListItem(index)
                true
            }
        )

        // Settings are loaded before silenceNotifications is read on the next line; when it is
        // null the text keeps its layout visibility.
        settingsViewModel.loadSettings()
        settingsViewModel.settings.silenceNotifications?.let { dateTime ->
            val text = getString(
                R.string.silence_notifications_text,
                DateTimeUtils.formatDateString(dateTime, "dd/MM/yyyy HH:mm")
            )

            binding.silenceNotificationsText.visibility = View.VISIBLE
            binding.silenceNotificationsText.text = text
        }

        binding.eventRecyclerView.apply {
            adapter = eventAdapter
            setHasFixedSize(true)
            // With splitting off, a second finger cannot press another row at the same time.
            setMotionEventSplittingEnabled(false)

            // Disable item change animation
            itemAnimator = null

            // Set a custom item decorator
            addItemDecoration(
                CustomItemDecorator(requireContext(), RecyclerView.VERTICAL).apply {
                    val drawable = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.horizontal_divider
                    )

                    // Throws if the divider drawable cannot be loaded.
                    setDrawable(drawable!!)
                }
            )
        }

        // The selection is reset on every view creation, before the observers below attach.
        viewModel.deselectAllListItems()
        viewModel.selectedListItems.observe(viewLifecycleOwner) { onSelectedItems(it) }
        viewModel.eventList.observe(viewLifecycleOwner) { onEventList(it) }
        viewModel.navigation.observe(viewLifecycleOwner) { onNavigationEvent(it) }
        viewModel.itemsToDelete.observe(viewLifecycleOwner) { onItemsToDelete(it) }

        setHasOptionsMenu(true)
    }

    /**
     * The adapter gets the selection first, then the action mode is finished or started. For 3
     * selected rows the title uses the plural form for 3. After finishing, actionMode is null, so
     * no title is set.
     */
    private fun onSelectedItems(selectedItems: List<Int>) {
        eventAdapter.setSelectedItems(selectedItems)

        if (selectedItems.isEmpty()) {
            finishActionMode()
        } else if (actionMode == null) {
            actionMode = (requireActivity() as AppCompatActivity)
                .startSupportActionMode(SelectionActionMode(viewModel))
        }

        actionMode?.title = resources.getQuantityString(
            R.plurals.event_list_action_mode_title,
            selectedItems.size,
            selectedItems.size
        )
    }

    private fun finishActionMode() {
        // Nulling after finish lets the next non-empty selection start a fresh mode.
        actionMode?.finish()
        actionMode = null
    }

    private fun onEventList(state: DataState<EventList>) {
        when (state) {
            is DataState.Loading -> {
                binding.progressIndicator.isVisible = true
                binding.eventRecyclerView.isGone = true
            }
            is DataState.Success -> {
                eventAdapter.list = state.data.list

                // The badge is capped: 12 shows "+9", 9 shows "9", and 0 hides the badge and its
                // circle.
                if (state.data.nonVisualizedCount > 9) {
                    binding.eventListCounter.text = "+9"
                } else {
                    binding.eventListCounter.text = state.data.nonVisualizedCount.toString()
                }

                binding.eventListCounter.isVisible = state.data.nonVisualizedCount > 0
                binding.eventListCounterCircle.isVisible = state.data.nonVisualizedCount > 0
                // An empty list swaps the recycler for the empty-state view.
                binding.eventRecyclerView.isGone = state.data.list.isEmpty()
                binding.eventEmptyList.root.isVisible = state.data.list.isEmpty()
                binding.progressIndicator.isVisible = false
            }
            is DataState.Error -> {
                // Only the progress indicator is hidden; the recycler stays hidden from Loading.
                Logger.e(TAG, "Failed to load events", state.exception)
                binding.progressIndicator.isVisible = false
            }
        }
    }

    private fun onNavigationEvent(destination: NavigationDirections) {
        when (destination) {
            is NavigationDirections.EventDetails -> {
                // Closing the mode first keeps the contextual bar from staying over the details
                // screen.
                finishActionMode()
                findNavController().navigate(EventListFragmentDirections.toEventDetailsFragment())
            }
            is NavigationDirections.Settings ->
                findNavController().navigate(EventListFragmentDirections.toSettingsFragment())
            else -> Unit
        }
    }

    private fun onItemsToDelete(itemsToDelete: List<EventWrapper>) {
        // An empty list means nothing is pending, so no dialog is shown; Cancel just dismisses it.
        if (itemsToDelete.isNotEmpty()) {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.event_list_delete_confirmation_message)
                .setPositiveButton(R.string.event_delete) { _, _ ->
                    deleteEvents(itemsToDelete)
                }
                .setNegativeButton(R.string.all_cancel, null)
                .create()
                .show()
        }
    }

    private fun deleteEvents(itemsToDelete: List<EventWrapper>) {
        // Built with a count of 1, matching the single addLoadedRequest call made on success.
        val deleteLoadingDialog = LoadingDialog(
            requireActivity(),
            1,
            getString(R.string.event_list_deleting_dialog)
        )

        viewModel.deleteEvents(itemsToDelete).observe(viewLifecycleOwner) { state ->
            if (state is DataState.Success) {
                viewModel.deselectAllListItems()
                deleteLoadingDialog.addLoadedRequest()
            }
        }
    }
}
