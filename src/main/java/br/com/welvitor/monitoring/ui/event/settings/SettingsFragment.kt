/*
 * Shows the alarm and notification settings and sends each user change to an activity-scoped
 * SettingsViewModel. The view is first filled from a settings snapshot, and only then are
 * listeners attached to push edits back. The view model replies through LiveData: one-off events
 * open the date-time picker or show a toast, and the silence date decides which of the silence and
 * reactivate controls is visible. Navigation requests come from the shared EventViewModel, so
 * another screen can move this one to event details.
 */
package br.com.welvitor.monitoring.ui.event.settings

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import br.com.welvitor.lib.utils.DateTimeUtils
import br.com.welvitor.monitoring.R
import br.com.welvitor.monitoring.databinding.FragmentSettingsBinding
import br.com.welvitor.monitoring.model.Settings
import br.com.welvitor.monitoring.navigation.NavigationDirections
import br.com.welvitor.monitoring.viewmodel.EventViewModel
import br.com.welvitor.monitoring.viewmodel.settings.SettingsEvent
import br.com.welvitor.monitoring.viewmodel.settings.SettingsViewModel
import android.os.Bundle
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SettingsFragment : Hilt_SettingsFragment(R.layout.fragment_settings) {

    private lateinit var binding: FragmentSettingsBinding
    private val eventViewModel by activityViewModels<EventViewModel>()
    private val viewModel by activityViewModels<SettingsViewModel>()
    /**
     * Built on first request and then reused; it is held across views so onDestroy can dismiss it.
     */
    private var dateTimePicker: DateTimePickerDialog? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads before the read below, so the snapshot holds current values rather than whatever
        // the view model held before.
        viewModel.loadSettings()
        val settings = viewModel.settings
        // Assigned before the observers are registered because every observer callback writes
        // through binding.
        binding = FragmentSettingsBinding.bind(view)
        eventViewModel.navigation.observe(viewLifecycleOwner) { onNavigationEvent(it) }
        viewModel.event.observe(viewLifecycleOwner) { onEvent(it) }
        viewModel.silenceNotifications.observe(viewLifecycleOwner, ::onSilenceNotifications)

        // Initial values are set before the listeners below exist, so filling the view does not
        // echo back into the view model.
        binding.enableAlarmSwitch.isChecked = settings.alarmEnabled
        binding.enableVibrationSwitch.isChecked = settings.vibrationEnabled
        binding.alarmTimeInput.setText(settings.alarmPlayTimes.toString())

        binding.enableAlarmSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setAlarm(isChecked)
        }
        binding.enableVibrationSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setVibration(isChecked)
        }
        binding.alarmTimeInput.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                    Unit

                // An empty field stores 30. Text that is no Int, such as a number too long for one,
                // stores nothing.
                override fun afterTextChanged(s: Editable?) {
                    // For example, "5" stores 5.
                    viewModel.setPlayTimes(
                        if (s != null && s.isNotEmpty()) s.toString().toIntOrNull() ?: return else Settings.DEFAULT_ALARM_PLAY_TIMES
                    )
                }
            }
        )
        binding.silenceBtn.setOnClickListener {
            viewModel.showDateTimePicker()
        }
        binding.reactivateBtn.setOnClickListener {
            viewModel.reactivateNotifications()
        }
    }

    /**
     * A null date means notifications are not silenced, so only the silence button shows. A date
     * shows the reactivate button and the date in dd/MM/yyyy HH:mm form.
     */
    private fun onSilenceNotifications(silenceDate: String?) {
        if (silenceDate == null) {
            binding.silenceBtn.isVisible = true
            binding.reactivateBtn.isVisible = false
            binding.silenceNotificationsText.isVisible = false
        } else {
            binding.silenceBtn.isVisible = false
            binding.reactivateBtn.isVisible = true
            binding.silenceNotificationsText.isVisible = true
            val message =
                getString(
                    R.string.silence_notifications_text,
                    DateTimeUtils.formatDateString(silenceDate, "dd/MM/yyyy HH:mm")
                )
            binding.silenceNotificationsText.text = message
        }
    }

    override fun onDestroy() {
        // Closes a picker left open so it does not outlive the fragment.
        dateTimePicker?.dismiss()
        super.onDestroy()
    }

    /**
     * Only EventDetails leads anywhere from this screen; every other direction is ignored here.
     */
    private fun onNavigationEvent(it: NavigationDirections) {
        if (it is NavigationDirections.EventDetails) {
            val action = SettingsFragmentDirections.toEventDetailsFragment()
            findNavController().navigate(action)
        }
    }

    private fun onEvent(it: SettingsEvent) {
        when (it) {
            SettingsEvent.ShowDateTimePicker -> showDateTimePicker()
            SettingsEvent.SilenceBeforeNow -> showSilenceDateToast()
        }
    }

    private fun showSilenceDateToast() {
        Toast.makeText(requireContext(), R.string.silence_before_now, Toast.LENGTH_SHORT).show()
    }

    /**
     * The picked value goes to silenceNotifications; the view model may answer with
     * SilenceBeforeNow, which shows the toast.
     */
    private fun showDateTimePicker() {
        if (dateTimePicker == null)
            dateTimePicker = DateTimePickerDialog(requireContext()) {
                viewModel.silenceNotifications(it)
            }
        dateTimePicker?.show()
    }
}
