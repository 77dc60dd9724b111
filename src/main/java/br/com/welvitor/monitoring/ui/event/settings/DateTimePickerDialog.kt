/*
 * Shows an AlertDialog where the user picks a date and a time, with a toggle button swapping
 * between a date picker and a 24-hour time picker. The positive button hands the chosen moment to
 * onDateTimeSelected. Open it through show(), which moves the date picker back to today before
 * showing.
 */
package br.com.welvitor.monitoring.ui.event.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import br.com.welvitor.monitoring.R
import br.com.welvitor.monitoring.databinding.DateTimePickerBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

class DateTimePickerDialog(context: Context, private val onDateTimeSelected: (date: Date) -> Unit) {

    private val format: SimpleDateFormat =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())

    private val binding: DateTimePickerBinding =
        DateTimePickerBinding.inflate(LayoutInflater.from(context))

    private val dialog: AlertDialog = AlertDialog.Builder(context)
        .setTitle(R.string.silence_notifications_title)
        .setView(binding.root)
        .setPositiveButton(R.string.silence_notifications) { _, _ -> onConfirm() }
        .setNegativeButton(R.string.all_cancel, null)
        .create()

    /**
     * Starts false, so the date picker shows first; only toggle() keeps the views and icon in step
     * with it.
     */
    var showingTime: Boolean = false

    init {
        format.timeZone = TimeZone.getTimeZone("UTC")

        // Days before the moment of construction cannot be picked.
        binding.datePicker.minDate = System.currentTimeMillis()
        binding.timePicker.setIs24HourView(true)

        binding.toggle.setOnClickListener {
            toggle()
        }
    }

    fun show() {
        resetDate()
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    /**
     * Only the date is reset; the time picker and showingTime keep their last state, so a reopened
     * dialog shows whichever picker was last visible.
     */
    private fun resetDate() {
        val now: Calendar = GregorianCalendar()
        binding.datePicker.updateDate(
            now.get(Calendar.YEAR),
            now.get(Calendar.MONTH),
            now.get(Calendar.DAY_OF_MONTH)
        )
    }

    // Switches between the date picker and the time picker
    private fun toggle() {
        showingTime = !showingTime

        if (showingTime) {
            binding.toggle.setImageResource(R.drawable.ic_today)
        } else {
            binding.toggle.setImageResource(R.drawable.ic_access_time)
        }

        binding.datePicker.visibility = if (!showingTime) View.VISIBLE else View.GONE
        binding.timePicker.visibility = if (!showingTime) View.GONE else View.VISIBLE
    }

    /**
     * Builds the moment in the device's default time zone with seconds and milliseconds at zero;
     * both the picker and GregorianCalendar count months from zero, so month 0 stays January.
     */
    private fun onConfirm() {
        val timeDate = GregorianCalendar(
            binding.datePicker.year,
            binding.datePicker.month,
            binding.datePicker.dayOfMonth,
            binding.timePicker.hour,
            binding.timePicker.minute
        )
        onDateTimeSelected(Date(timeDate.timeInMillis))
    }
}
