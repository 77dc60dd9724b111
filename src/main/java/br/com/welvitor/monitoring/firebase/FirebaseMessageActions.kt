/*
 * Action values compared against the message's "action" data entry to pick a handler.
 */
package br.com.welvitor.monitoring.firebase

object FirebaseMessageActions {
    const val OPEN_EVENT = "openAlarm"
    const val MONITORING_FINISHED = "monitoringFinished"
    const val DISABLE_APP = "disableApp"
}
