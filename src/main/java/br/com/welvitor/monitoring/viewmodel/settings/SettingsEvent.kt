/*
 * One-shot screen requests: open the date-time picker, or reject a silence time already past.
 */
package br.com.welvitor.monitoring.viewmodel.settings

sealed class SettingsEvent {
    object ShowDateTimePicker : SettingsEvent()
    object SilenceBeforeNow : SettingsEvent()
}
