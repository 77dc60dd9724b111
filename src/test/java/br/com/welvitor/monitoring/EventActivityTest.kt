/*
 * Robolectric tests that drive the event screens through the running app: enabling with a URL,
 * start-up against a local server, a new-event broadcast reaching the open list, and discarding
 * failed downloads from a dialog. TestSupport supplies the application, the server, stored events
 * and startApp; waitFor takes a condition and guards each result that arrives asynchronously.
 * Broadcasts carry the app's own package so only the app receives them.
 */
package br.com.welvitor.monitoring

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.welvitor.lib.ui.activity.enableapp.EnableAppActivity
import br.com.welvitor.monitoring.TestSupport.app
import br.com.welvitor.monitoring.TestSupport.startApp
import br.com.welvitor.monitoring.TestSupport.storeEvent
import br.com.welvitor.monitoring.TestSupport.waitFor
import br.com.welvitor.monitoring.model.EventWrapper
import br.com.welvitor.monitoring.model.FailedEvent
import br.com.welvitor.monitoring.repository.FailedEventRepository
import br.com.welvitor.monitoring.service.DownloadService
import br.com.welvitor.monitoring.ui.enable.MonitoringEnableActivity
import br.com.welvitor.monitoring.ui.event.EventActivity
import br.com.welvitor.monitoring.ui.event.list.EventAdapter
import android.content.DialogInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EventActivityTest {

    @Test
    fun theEnableScreenKeepsAWellFormedUrlAndOpensTheEvents() {
        val enable = Robolectric.buildActivity(MonitoringEnableActivity::class.java).setup().get()
        // A malformed URL must keep the screen open and leave the baseUrl preference unset.
        enable.urlInput.setText("not a url")
        enable.enableButton.performClick()
        assertFalse(enable.isFinishing)
        assertNull(EnableAppActivity.getMainSharedPreferences(app).getString("baseUrl", null))

        enable.urlInput.setText("http://127.0.0.1:8080/city")
        enable.enableButton.performClick()
        assertEquals("http://127.0.0.1:8080/city/", EnableAppActivity.getMainSharedPreferences(app).getString("baseUrl", null))
        val next = shadowOf(enable).nextStartedActivity
        assertEquals(EventActivity::class.java.name, next.component!!.className)

        // Fed the enable screen's intent, EventActivity now finds a URL and stays open, unlike the
        // no-URL start that finishes.
        val events = Robolectric.buildActivity(EventActivity::class.java, next).setup().get()
        assertFalse(events.isFinishing)
    }

    @Test
    fun startTestsTheConnectionStartsTheDownloadsAndOpensTheTappedEvent() {
        val server = TestSupport.cityServer()
        val tapped = EventWrapper(TestSupport.eventModel(1002))
        val intent = Intent(app, EventActivity::class.java).putExtra(EventActivity.EXTRA_EVENT_TO_OPEN, tapped)

        val activity = Robolectric.buildActivity(EventActivity::class.java, intent).setup().get()
        val navController = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

        // takeRequest returns the first request the server received, which must be for the base
        // path /city/.
        assertEquals("/city/", server.takeRequest().path)
        // generateSequence stops at the first null, so this drains every service the app started;
        // DownloadService just has to be one of them.
        val services = generateSequence { shadowOf(app).nextStartedService }.map { it.component!!.className }.toList()
        assertTrue(services.contains(DownloadService::class.java.name))
        // Both conditions are awaited: navigation to the details fragment, then the plate of event
        // 1002 bound to its view.
        waitFor { navController.currentDestination?.id == R.id.eventDetailsFragment }
        waitFor { activity.findViewById<TextView>(R.id.event_plate)?.text == "XYZ-9K87" }
    }

    @Test
    fun aNewEventBroadcastPutsTheEventAtTheTopOfTheOpenListAndTheSelectionStaysOnItsEvent() {
        TestSupport.cityServer()
        storeEvent(1001, "1")
        val (activity, _) = startApp()
        val list = activity.findViewById<RecyclerView>(R.id.event_recyclerView)
        waitFor { list.adapter!!.itemCount == 1 }
        // Robolectric gives the list no size of its own, so it is measured and laid out at 480 by
        // 800 to create view holders; without that findViewHolderForAdapterPosition returns null.
        list.measure(0, 0); list.layout(0, 0, 480, 800)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        waitFor { (list.adapter as EventAdapter).selectedItems == listOf(0) }

        // The new event's model has occurrences removed, and its row's reasons text is then
        // expected to be empty.
        val event = EventWrapper(TestSupport.eventModel(1002) { it.remove("occurrences") })
        app.sendBroadcast(Intent("br.com.welvitor.monitoring.NEW_EVENT").putExtra("br.com.welvitor.monitoring.EVENT", event).setPackage(app.packageName))

        waitFor { list.adapter!!.itemCount == 2 }
        list.measure(0, 0); list.layout(0, 0, 480, 800)
        val top = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("XYZ-9K87", top.findViewById<TextView>(R.id.item_event_plate).text)
        assertEquals("", top.findViewById<TextView>(R.id.item_event_reasons).text.toString())
        // The selection follows its event: inserting the new one at the top moves the stored event
        // from position 0 to 1, so the selection must read [1].
        waitFor { (list.adapter as EventAdapter).selectedItems == listOf(1) }
    }

    @Test
    fun theFailuresDialogDiscardsTheFailedEventsAfterConfirming() {
        TestSupport.cityServer()
        val failed = EventWrapper(TestSupport.eventModel(1002))
            .let { FailedEvent("http://127.0.0.1/city/keeper/app/event/1002/details", it) }
        FailedEventRepository(app).saveFailedEvent(failed)
        val (_, _) = startApp()

        app.sendBroadcast(
            Intent("br.com.welvitor.monitoring.SHOW_DOWNLOAD_FAILURES")
                .putParcelableArrayListExtra("br.com.welvitor.monitoring.FAILED_EVENTS", arrayListOf(failed))
                .setPackage(app.packageName)
        )
        // Pressing the first dialog's negative button leads to a confirmation; with one failed
        // event its message starts 'Descartar 1 evento'.
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitFor { ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)?.text?.startsWith("Descartar 1 evento") == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Confirming shows a toast and empties the stored failed events.
        waitFor { ShadowToast.getTextOfLatestToast() == "Eventos descartados" }
        assertTrue(FailedEventRepository(app).getFailedEventList().isEmpty())
    }
}
