package br.com.welvitor.monitoring

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import br.com.welvitor.lib.ui.activity.enableapp.EnableAppActivity
import br.com.welvitor.monitoring.firebase.MWFirebaseMessagingService
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import br.com.welvitor.monitoring.model.EventModel
import br.com.welvitor.monitoring.model.EventWrapper
import br.com.welvitor.monitoring.ui.event.EventActivity
import br.com.welvitor.stubs.server.CityServer
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File
import java.net.InetAddress
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the tests share: the app, the server, stored events and the push as Firebase hands it over. */
object TestSupport {

    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Starts the city's server replacement over its data folder and stores its URL as the app's base URL. */
    fun cityServer(): CityServer = CityServer(File("stubs/server/data")).also { setBaseUrl(it.start("city")) }

    /** A server answering each request with [respond], stored as the app's base URL. */
    fun server(respond: (RecordedRequest) -> MockResponse): MockWebServer = MockWebServer().apply {
        setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = respond(request)
        })
        start(InetAddress.getByName("127.0.0.1"), 0)
        setBaseUrl("http://127.0.0.1:$port/city/")
    }

    fun setBaseUrl(url: String) {
        EnableAppActivity.getMainSharedPreferences(app).edit().putString("baseUrl", url).commit()
    }

    /** The data folder's "openAlarm" message of that alarm, its event changed by [change]. */
    fun openAlarm(alarmId: Int, change: (JsonObject) -> Unit = {}): Map<String, String> {
        val message = Gson().fromJson(File("stubs/server/data/push/openAlarm-$alarmId.json").readText(), JsonObject::class.java)
        val alarm = Gson().fromJson(message.get("alarm").asString, JsonObject::class.java).also(change)
        return mapOf("action" to "openAlarm", "alarm" to alarm.toString())
    }

    /** Delivers a push message the way Firebase hands one over. */
    fun push(data: Map<String, String>): MWFirebaseMessagingService {
        val service = Robolectric.buildService(MWFirebaseMessagingService::class.java).create().get()
        val extras = Bundle().apply { data.forEach { (key, value) -> putString(key, value) } }
        service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(extras))
        return service
    }

    /** The event of the data folder's "openAlarm" message of that alarm, changed by [change]. */
    fun eventModel(alarmId: Int, change: (JsonObject) -> Unit = {}): EventModel =
        Gson().fromJson(openAlarm(alarmId, change)["alarm"], EventModel::class.java)

    /** Stores the data folder's event as the app keeps it, under the given file name. */
    fun storeEvent(alarmId: Int, name: String, visualized: Boolean = false, change: (JsonObject) -> Unit = {}): File {
        val model = eventModel(alarmId, change)
        return File(app.filesDir, "alarms/$name.json").apply {
            parentFile!!.mkdirs()
            writeText(Gson().toJson(EventWrapper(model, visualized)))
            File(app.filesDir, "img").mkdirs()
        }
    }

    /** Starts EventActivity as Android would and waits for the event list (the update check passed). */
    fun startApp(intent: Intent = Intent(app, EventActivity::class.java)): Pair<EventActivity, NavController> {
        val activity = Robolectric.buildActivity(EventActivity::class.java, intent).setup().get()
        val navController = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        waitFor { navController.currentDestination?.id == R.id.eventListFragment && activity.findViewById<View>(R.id.event_recyclerView) != null }
        return activity to navController
    }

    fun currentFragment(activity: EventActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

    /** The stored events; a file the app is rewriting at that moment reads empty and is left out. */
    fun storedEvents(): List<EventWrapper> =
        File(app.filesDir, "alarms").listFiles().orEmpty().mapNotNull { Gson().fromJson(it.readText(), EventWrapper::class.java) }

    fun waitFor(seconds: Int = 30, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    fun broadcasts(action: String): List<Intent> = shadowOf(app).broadcastIntents.filter { it.action == action }
}
