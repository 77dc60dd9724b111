/*
 * Receives in-app broadcasts and hands their payloads to the EventViewModel: a single new event, a
 * list of failed downloads, or a request to reload the event list. The receiver keeps no state of
 * its own. getIntentFilter builds a filter that matches exactly the three actions onReceive
 * handles.
 */
package br.com.welvitor.monitoring.ui.event

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import br.com.welvitor.monitoring.model.EventWrapper
import br.com.welvitor.monitoring.model.FailedEvent
import br.com.welvitor.monitoring.viewmodel.EventViewModel

class EventBroadcastReceiver(
    private val eventViewModel: EventViewModel
) : BroadcastReceiver() {

    companion object {
        const val ACTION_NEW_EVENT = "br.com.welvitor.monitoring.NEW_EVENT"
        const val EXTRA_EVENT = "br.com.welvitor.monitoring.EVENT"
        const val ACTION_SHOW_DOWNLOAD_FAILURES = "br.com.welvitor.monitoring.SHOW_DOWNLOAD_FAILURES"
        const val EXTRA_FAILED_EVENTS = "br.com.welvitor.monitoring.FAILED_EVENTS"
        const val ACTION_RELOAD_EVENT_LIST = "br.com.welvitor.monitoring.RELOAD_EVENT_LIST"
    }

    override fun onReceive(
        context: Context?,
        intent: Intent?
    ) {
        // A null intent carries nothing to dispatch, so it is dropped; the context argument is
        // never used.
        if (intent == null) return

        // An action whose required extra is missing matches none of the branches, so a NEW_EVENT
        // intent without EXTRA_EVENT, for example, is silently ignored.
        if (intent.action == ACTION_NEW_EVENT && intent.hasExtra(EXTRA_EVENT)) {
            val event = intent.getParcelableExtra<EventWrapper?>(EXTRA_EVENT)
            if (event != null) {
                eventViewModel.addEvent(event)
            }
        } else if (intent.action == ACTION_SHOW_DOWNLOAD_FAILURES && intent.hasExtra(
                EXTRA_FAILED_EVENTS
            )
        ) {
            val failedEvents =
                intent.getParcelableArrayListExtra<FailedEvent>(EXTRA_FAILED_EVENTS)
            if (failedEvents != null) {
                eventViewModel.setDownloadFailures(failedEvents)
            }
        } else if (intent.action == ACTION_RELOAD_EVENT_LIST) {
            // Reload carries no extra, so only the action is checked.
            eventViewModel.loadEventList()
        }
    }

    fun getIntentFilter(): IntentFilter = IntentFilter().apply {
        addAction(ACTION_NEW_EVENT)
        addAction(ACTION_SHOW_DOWNLOAD_FAILURES)
        addAction(ACTION_RELOAD_EVENT_LIST)
    }
}
