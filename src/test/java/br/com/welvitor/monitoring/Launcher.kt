/*
 * Runs one scripted walk through the app instead of asserting anything. start drives the
 * activities and the push service in order, waitFor lets queued main-thread work and server
 * replies finish, and show renders and saves whatever is on screen at each step. The shot counter
 * is the only shared mutable state, and it numbers the saved images in the order they were taken.
 */
package br.com.welvitor.monitoring

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import br.com.welvitor.monitoring.firebase.MWFirebaseMessagingService
import br.com.welvitor.monitoring.ui.enable.MonitoringEnableActivity
import br.com.welvitor.monitoring.ui.event.EventActivity
import br.com.welvitor.stubs.server.CityServer
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (mvn test -Dtest=Launcher; the test command doesn't run it): starts
 * the city's server replacement on a free port of 127.0.0.1, then the app as Android would, types
 * the server's URL on the enable screen, lets the app test the connection, check for updates and
 * show the event list, delivers the data folder's "openAlarm" push the way Firebase hands one over
 * and opens the event. Each screen shown is saved under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {

    /**
     * Created when the test instance is built, so the folder exists before the first image is
     * written.
     */
    private val screens = File("target/screens").apply { mkdirs() }
    private var shot = 0

    @Test
    fun start() {
        val server = CityServer(File("stubs/server/data"))
        val baseUrl = server.start("city")
        println("City server replacement: $baseUrl")

        // Without a saved server URL the first event screen is expected to start the enable
        // screen, whose intent is picked up next.
        val first = Robolectric.buildActivity(EventActivity::class.java).setup().get()
        show(first)
        val enableIntent = shadowOf(first).nextStartedActivity
        val enable = Robolectric.buildActivity(MonitoringEnableActivity::class.java, enableIntent).setup().get()
        enable.urlInput.setText(baseUrl)
        show(enable)
        // The click makes the enable screen test the connection and then start the event screen,
        // whose recorded intent is used to build it.
        enable.enableButton.performClick()

        val event = Robolectric.buildActivity(EventActivity::class.java, shadowOf(enable).nextStartedActivity).setup().get()
        val navController = (event.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        waitFor { navController.currentDestination?.id == R.id.eventListFragment }
        show(event)

        // Sorted by name, the first file in the push folder is the one delivered.
        val push = File("stubs/server/data/push").listFiles()!!.sorted().first()
        val message = Gson().fromJson(push.readText(), JsonObject::class.java)
        // Each top-level value is read with asString, so the push file cannot hold nested objects.
        val extras = Bundle().apply { message.entrySet().forEach { putString(it.key, it.value.asString) } }
        println("Push: ${push.name}")
        val service = Robolectric.buildService(MWFirebaseMessagingService::class.java).create().get()
        // The intent carries the action Firebase uses for incoming messages, so the service
        // handles it as a real push.
        service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(extras))
        val list = event.findViewById<RecyclerView>(R.id.event_recyclerView)
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        show(event)

        // If no row was bound, nothing is clicked and the next wait gives up after 15 seconds.
        list.findViewHolderForAdapterPosition(0)?.itemView?.performClick()
        waitFor { navController.currentDestination?.id == R.id.eventDetailsFragment }
        show(event)
    }

    /**
     * Unlike the tests' waitFor, this one never fails: after 15 seconds it prints a note and
     * returns, so the screen is still saved. Each round idles the main looper, checks the
     * condition, then sleeps 50 ms so background work can progress.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        println("Gave up waiting; showing the screen as it is")
    }

    private fun show(activity: Activity) {
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        // Fixes the window at 480 by 800 pixels to match the bitmap, so every image has the same
        // size.
        view.measure(
            android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, 480, 800)
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Two-digit numbering keeps the files sorted in the order they were shown; for example,
        // the third image, taken of the event screen, becomes 03-EventActivity.png.
        val file = File(screens, "%02d-%s.png".format(++shot, activity.javaClass.simpleName))
        // PNG is lossless, so the quality value 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // For activities that host the navigation graph, the name of the fragment currently shown
        // is added to the printed line.
        val screen = (activity as? AppCompatActivity)?.supportFragmentManager?.findFragmentById(R.id.nav_host_fragment)
            ?.childFragmentManager?.primaryNavigationFragment?.javaClass?.simpleName
        println("Screen: ${activity.javaClass.simpleName}${screen?.let { " / $it" } ?: ""} -> $file")
    }
}
