/*
 * Robolectric tests that drive the event screens end to end. Each test seeds a stubbed city server
 * and stored events through TestSupport, starts the app, then taps list rows, menu items and
 * dialogs. It then polls with waitFor until the screen, the stored events or the started services
 * reach the expected state. The list and item extensions give every test its rows, and item forces
 * a layout first so view holders exist. Two tests hold a server response behind latches to check
 * that a reply arriving after the user has moved on does not land on the wrong screen.
 */
package br.com.welvitor.monitoring

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.ActionBarContextView
import androidx.recyclerview.widget.RecyclerView
import br.com.welvitor.monitoring.TestSupport.app
import br.com.welvitor.monitoring.TestSupport.push
import br.com.welvitor.monitoring.TestSupport.startApp
import br.com.welvitor.monitoring.TestSupport.storeEvent
import br.com.welvitor.monitoring.TestSupport.storedEvents
import br.com.welvitor.monitoring.TestSupport.waitFor
import br.com.welvitor.monitoring.service.AlarmService
import br.com.welvitor.monitoring.ui.event.EventActivity
import br.com.welvitor.monitoring.ui.event.list.EventAdapter
import br.com.welvitor.stubs.server.CityServer
import com.google.gson.JsonArray
import com.google.firebase.messaging.FirebaseMessaging
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class EventScreensTest {

    private fun EventActivity.list() = findViewById<RecyclerView>(R.id.event_recyclerView)

    /**
     * Returns the row view for an adapter position. measure(0, 0) passes an UNSPECIFIED spec, and
     * layout gives the list a 480 by 2000 box, so the RecyclerView binds holders for the rows that
     * fit; without this findViewHolderForAdapterPosition can return null and the !! throws.
     */
    private fun EventActivity.item(position: Int): View {
        list().measure(0, 0)
        list().layout(0, 0, 480, 2000)
        return list().findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun theListShowsUnseenFirstNewestFirstWithTheirCount() {
        TestSupport.cityServer()
        // The seen event gets the latest capture time, 12:00, so the expected order shows that
        // unseen events come before it even when they are older.
        storeEvent(1001, "seen", visualized = true) { it.addProperty("captureTime", "2026-12-17 12:00:00") }
        storeEvent(1002, "older")
        storeEvent(1001, "newer") { it.addProperty("captureTime", "2026-12-17 11:00:00") }
        val (activity, _) = startApp()
        waitFor { activity.list().adapter!!.itemCount == 3 }

        val times = (activity.list().adapter as EventAdapter).list.map { it.data.captureTime }
        // Expected order: the unseen events newest first (11:00, then 10:05), then the seen 12:00
        // event last. The counter shows the 2 unseen events.
        assertEquals(listOf("2026-12-17 11:00:00", "2026-12-17 10:05:00", "2026-12-17 12:00:00"), times)
        val counter = activity.findViewById<TextView>(R.id.event_list_counter)
        assertEquals("2", counter.text)
        assertTrue(counter.isShown)
    }

    @Test
    fun theCounterShowsPlusNinePastNineAndAnEmptyListShowsItsNotice() {
        TestSupport.cityServer()
        // With no stored events the empty notice is shown and the counter is hidden.
        val (empty, _) = startApp()
        assertTrue(empty.findViewById<View>(R.id.event_empty_list).isShown)
        assertFalse(empty.findViewById<View>(R.id.event_list_counter).isShown)

        (1..10).forEach { storeEvent(1001, "e$it") }
        val (activity, _) = startApp()
        waitFor { activity.list().adapter!!.itemCount == 10 }
        assertEquals("+9", activity.findViewById<TextView>(R.id.event_list_counter).text)
        assertFalse(activity.findViewById<View>(R.id.event_empty_list).isShown)
    }

    @Test
    fun longPressSelectsSelectAllTakesEveryEventAndDeleteRemovesThemAfterConfirming() {
        TestSupport.cityServer()
        (1..3).forEach { storeEvent(1001, "e$it") }
        val (activity, _) = startApp()
        waitFor { activity.list().adapter!!.itemCount == 3 }

        // A long press starts the selection action mode with that row selected, and the bar's
        // title counts the selection.
        activity.item(1).performLongClick()
        // Looked up on each call, since the context bar only exists once the action mode has
        // started; hence the null-safe check in the first wait.
        val actionBar = { activity.window.decorView.findViewById<ActionBarContextView>(androidx.appcompat.R.id.action_mode_bar) }
        waitFor { actionBar()?.title == "1 selecionado" }
        // Select all grows the selection from 1 row to all 3.
        activity.findViewById<View>(R.id.menu_event_select_all).performClick()
        waitFor { actionBar().title == "3 selecionados" }
        // Delete asks for confirmation in an AlertDialog first, and nothing is removed until its
        // positive button is clicked.
        activity.findViewById<View>(R.id.menu_event_delete).performClick()
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Both the stored events and the adapter must end up empty.
        waitFor { storedEvents().isEmpty() && activity.list().adapter!!.itemCount == 0 }
    }

    @Test
    fun tappingAnUnseenEventShowsItsDetailsMarksItSeenAndDownloadsItsPassages() {
        TestSupport.cityServer()
        push(TestSupport.openAlarm(1001))
        val (activity, navController) = startApp()
        waitFor { activity.list().adapter!!.itemCount == 1 }
        // Drains every service start recorded so far, including the alarm start from the push, so
        // the check after the tap sees only services started by opening the event.
        while (shadowOf(app).nextStartedService != null) Unit

        activity.item(0).performClick()
        waitFor { navController.currentDestination?.id == R.id.eventDetailsFragment }
        waitFor { activity.findViewById<TextView>(R.id.event_plate)?.text == "ABC-1D23" }
        assertEquals("VW/GOL - Prata", activity.findViewById<TextView>(R.id.event_brandModelAndColor).text)
        assertEquals("Abordar com cautela", activity.findViewById<TextView>(R.id.occurrence_procedure).text)
        assertEquals("Roubo, Furto", activity.findViewById<TextView>(R.id.occurrence_reason).text)
        // Opening the details marks the stored event as seen.
        waitFor { storedEvents().singleOrNull()?.visualized == true }
        // Viewing the event is expected to start AlarmService again with EXTRA_STOP set to true.
        assertTrue(shadowOf(app).nextStartedService.getBooleanExtra(AlarmService.EXTRA_STOP, false))
        val passages = activity.findViewById<LinearLayout>(R.id.event_passages_linearLayout)
        // The passages are downloaded after the event is opened: two rows appear in the layout,
        // and the same two are saved with the event.
        waitFor { passages.childCount == 2 }
        assertEquals(2, storedEvents().single().data.passages!!.size)
    }

    @Test
    fun aVehicleImageThatArrivesAfterTheDetailsAreClosedIsDropped() {
        // CityServer answers every request; the wrapper below only delays the image attachment
        // request.
        val city = CityServer(File("stubs/server/data"))
        val imageAsked = CountDownLatch(1)
        val imageSent = CountDownLatch(1)
        val server = TestSupport.server { request ->
            if (request.path.contains("ged/attach")) {
                imageAsked.countDown()
                imageSent.await(30, TimeUnit.SECONDS)
            }
            city.dispatch(request)
        }
        push(TestSupport.openAlarm(1001))
        val (activity, navController) = startApp()
        waitFor { activity.list().adapter!!.itemCount == 1 }
        activity.item(0).performClick()
        waitFor { navController.currentDestination?.id == R.id.eventDetailsFragment }
        // Fails if the details screen did not request the image within 30 seconds.
        assertTrue(imageAsked.await(30, TimeUnit.SECONDS))

        // Leaves the details screen and runs the main looper, so the fragment is torn down before
        // the image is released.
        navController.popBackStack()
        shadowOf(Looper.getMainLooper()).idle()
        imageSent.countDown()
        // Gives the late image reply a second to reach Glide.
        Thread.sleep(1_000)
        // Any throwable that Glide's executor logged while handling the late image would show up
        // in this list; none is expected.
        assertEquals(listOf<String>(), ShadowLog.getLogsForTag("GlideExecutor").map { it.throwable.toString() })
    }

    @Test
    fun passagesThatArriveAfterAnotherEventIsOpenedStayWithTheirOwnEvent() {
        val city = CityServer(File("stubs/server/data"))
        val passagesAsked = CountDownLatch(1)
        val passagesSent = CountDownLatch(1)
        // Only the last-passages request is held; every other request is answered at once.
        TestSupport.server { request ->
            if (request.path.contains("lastPassages")) {
                passagesAsked.countDown()
                passagesSent.await(30, TimeUnit.SECONDS)
            }
            city.dispatch(request)
        }
        // Both events are seen, and only the second carries a passages list (an empty one). The
        // test later waits for event 1001 to get its passages.
        storeEvent(1001, "first", visualized = true)
        storeEvent(1002, "second", visualized = true) { it.add("passages", JsonArray()) }
        val (activity, navController) = startApp()
        waitFor { activity.list().adapter!!.itemCount == 2 }
        // Keeps the second event's wrapper to hand over in the new intent.
        val second = (activity.list().adapter as EventAdapter).list.first { it.data.id == 1002L }
        activity.item(1).performClick()
        waitFor { navController.currentDestination?.id == R.id.eventDetailsFragment }
        assertTrue(passagesAsked.await(30, TimeUnit.SECONDS))

        // Simulates opening the second event from outside while the first event's details are
        // shown. onNewIntent is protected, so it is called through reflection.
        val tapped = Intent(app, EventActivity::class.java).putExtra(EventActivity.EXTRA_EVENT_TO_OPEN, second)
        ReflectionHelpers.callInstanceMethod<Unit>(activity, "onNewIntent", ClassParameter.from(Intent::class.java, tapped))
        // The second event's plate must be showing before the first event's passages are released.
        waitFor { activity.findViewById<TextView>(R.id.event_plate).text == "XYZ-9K87" }
        passagesSent.countDown()
        // The late passages must still be saved on event 1001.
        waitFor { storedEvents().firstOrNull { it.data.id == 1001L }?.data?.passages != null }
        // Runs any pending UI work from that reply before the screen is checked.
        shadowOf(Looper.getMainLooper()).idle()
        // The open second event has an empty passages list, so no passage rows may appear and its
        // plate must remain.
        assertEquals(0, activity.findViewById<LinearLayout>(R.id.event_passages_linearLayout).childCount)
        assertEquals("XYZ-9K87", activity.findViewById<TextView>(R.id.event_plate).text)
    }

    @Test
    fun theImageDownloadButtonFetchesAMissingImage() {
        TestSupport.cityServer()
        // Event 1002 is stored without an image file, and the details screen is expected to offer
        // the download button for it.
        storeEvent(1002, "noimage", visualized = true)
        val (activity, navController) = startApp()
        waitFor { activity.list().adapter!!.itemCount == 1 }
        activity.item(0).performClick()
        waitFor { navController.currentDestination?.id == R.id.eventDetailsFragment }

        val download = activity.findViewById<View>(R.id.event_image_download)
        waitFor { download.visibility == View.VISIBLE }
        download.performClick()
        // The download stores a path to a non-empty image file, and then the button is hidden
        // again.
        waitFor { storedEvents().singleOrNull()?.data?.imageFilePath != null }
        assertTrue(File(storedEvents().single().data.imageFilePath!!).length() > 0)
        waitFor { download.visibility == View.GONE }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun shareTellsTheServerAndOpensTheChooserOrShowsDeviceNotFound() {
        val server = TestSupport.cityServer()
        storeEvent(1001, "shared", visualized = true)
        val (activity, navController) = startApp()
        waitFor { activity.list().adapter!!.itemCount == 1 }
        activity.item(0).performClick()
        waitFor { navController.currentDestination?.id == R.id.eventDetailsFragment }

        // Triggers the share menu item directly through the activity's menu dispatch.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(R.id.menu_event_share))
        // While the device's token is not registered on the server, sharing shows this error
        // message instead of opening the chooser.
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message } == "Dispositivo não cadastrado no servidor" }
        ShadowAlertDialog.getLatestAlertDialog().dismiss()

        // Registers this FirebaseMessaging token, so the second share is accepted.
        server.registerDevice(FirebaseMessaging.getInstance().token.result)
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(R.id.menu_event_share))
        var chooser: Intent? = null
        // Polls for up to 60 seconds. nextStartedActivity removes the intent it returns, so the
        // first one that appears is kept in chooser.
        waitFor(seconds = 60) { chooser = shadowOf(activity).nextStartedActivity; chooser != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        val shared = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/png", shared.type)
        // The shared image is a PNG screenshot written under the app's files directory.
        assertTrue(File(app.filesDir, "screenshots/screenshot.png").length() > 0)
    }
}
