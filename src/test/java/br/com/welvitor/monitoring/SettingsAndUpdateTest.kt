/*
 * Robolectric tests of the settings screen and of the self-update check that runs when
 * EventActivity starts. The settings test opens the settings fragment from the options menu, then
 * checks what each switch and the play-count field write to the "settings" preferences. The update
 * tests answer the version endpoint through versionServer with a required version or an error
 * code, then follow the status text, the DownloadManager request and the installer intent. A
 * DownloadManager shadow records every cursor that query() returns, so tests can check that each
 * cursor is closed and count how often the download is polled. All waits go through waitFor, which
 * pumps the main looper.
 */
package br.com.welvitor.monitoring

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Environment
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import br.com.welvitor.monitoring.TestSupport.app
import br.com.welvitor.monitoring.TestSupport.startApp
import br.com.welvitor.monitoring.TestSupport.waitFor
import br.com.welvitor.monitoring.ui.event.EventActivity
import br.com.welvitor.monitoring.viewmodel.settings.SettingsViewModel
import com.google.android.material.switchmaterial.SwitchMaterial
import java.io.File
import java.util.Collections
import java.util.Date
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsAndUpdateTest {

    /**
     * A getter, so each call returns the preferences as they are at that moment.
     */
    private val settings get() = app.getSharedPreferences("settings", Context.MODE_PRIVATE)

    @Test
    fun settingsStoreEachSwitchAndThePlayTimesAndRefuseAPastSilenceDate() {
        TestSupport.cityServer()
        val (activity, navController) = startApp()
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(R.id.menu_event_settings))
        waitFor { navController.currentDestination?.id == R.id.settingsFragment && activity.findViewById<View>(R.id.enable_alarm_switch) != null }

        activity.findViewById<SwitchMaterial>(R.id.enable_alarm_switch).performClick()
        activity.findViewById<SwitchMaterial>(R.id.enable_vibration_switch).performClick()
        // Both keys default to true here, so each click must have stored false.
        waitFor { !settings.getBoolean("alarm_enabled", true) && !settings.getBoolean("alarm_vibration", true) }
        val playTimes = activity.findViewById<TextView>(R.id.alarm_time_input)
        playTimes.text = "5"
        waitFor { settings.getInt("alarm_time", 0) == 5 }
        // This exceeds Int.MAX_VALUE (2147483647), and the test expects the stored 5 to stay
        // unchanged.
        playTimes.text = "99999999999"
        assertEquals(5, settings.getInt("alarm_time", 0))
        playTimes.text = ""
        // An emptied field is expected to store 30.
        waitFor { settings.getInt("alarm_time", 0) == 30 }

        // The date lies one minute in the past, so the view model must refuse it with a toast and
        // store no key.
        ViewModelProvider(activity).get(SettingsViewModel::class.java).silenceNotifications(Date(System.currentTimeMillis() - 60_000))
        waitFor { ShadowToast.getTextOfLatestToast() == "Escolha uma data futura" }
        assertFalse(settings.contains("silence_notifications"))
    }

    /** A server that requires the given version, or fails with the given code. */
    private fun versionServer(body: String, code: Int = 200) = TestSupport.server { request ->
        if (request.path.endsWith("keeper/app/version/monitoramento")) MockResponse().setResponseCode(code).setBody(body)
        else MockResponse()
    }

    /**
     * Unlike startApp, this asserts that the update fragment is shown right after setup, with no
     * waiting.
     */
    private fun startUpdate(): EventActivity {
        val activity = Robolectric.buildActivity(EventActivity::class.java).setup().get()
        val navController = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        assertEquals(R.id.updateFragment, navController.currentDestination?.id)
        return activity
    }

    private fun EventActivity.status() = findViewById<TextView>(R.id.status_text).text.toString()

    /** Keeps every cursor that a download query hands out. */
    @Implements(DownloadManager::class)
    class RecordingDownloadManager : ShadowDownloadManager() {
        // Each cursor goes into a synchronized list because the app may query from threads other
        // than the test thread.
        @Implementation
        override fun query(query: DownloadManager.Query): Cursor = super.query(query).also { cursors.add(it) }

        companion object {
            val cursors: MutableList<Cursor> = Collections.synchronizedList(mutableListOf())
        }
    }

    @Test
    @Config(shadows = [RecordingDownloadManager::class])
    fun anOlderAppDownloadsTheRequiredApkAndOpensTheInstaller() {
        // Requiring version 48 makes the installed app too old, so a download must start.
        versionServer("48")
        val activity = startUpdate()
        val downloads = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        waitFor { shadowOf(downloads).requestCount == 1 }
        // The app stores the download id under "last_id"; -1 only marks a missing id.
        val request = shadowOf(downloads).getRequest(app.getSharedPreferences("self_update", Context.MODE_PRIVATE).getLong("last_id", -1))
        assertEquals("https://downloads.example/apk/alarmes-48.apk", shadowOf(request).uri.toString())
        waitFor { activity.status() == "Baixando atualização…" }

        // The file is written where the app expects the APK before the request is marked
        // successful, so the app can find it.
        File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "alarmes-48.apk").writeText("apk")
        shadowOf(request).status = DownloadManager.STATUS_SUCCESSFUL
        var installer: Intent? = null
        // nextStartedActivity consumes the intent it returns, so the loop keeps the first non-null
        // intent.
        waitFor { installer = shadowOf(activity).nextStartedActivity; installer != null }
        assertEquals(Intent.ACTION_VIEW, installer!!.action)
        assertEquals("application/vnd.android.package-archive", installer!!.type)
        assertEquals("Atualização pronta para instalar", activity.status())
        // Iterating a synchronizedList needs its lock held, and every cursor must have been
        // closed.
        waitFor { synchronized(RecordingDownloadManager.cursors) { RecordingDownloadManager.cursors.all { it.isClosed } } }
    }

    @Test
    @Config(shadows = [RecordingDownloadManager::class])
    fun aDownloadRemovedFromTheDownloadManagerIsPolledWithPauses() {
        versionServer("48")
        startUpdate()
        val downloads = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        waitFor { shadowOf(downloads).requestCount == 1 }
        // Once removed, the download has no row left, and the app keeps polling for it.
        downloads.remove(app.getSharedPreferences("self_update", Context.MODE_PRIVATE).getLong("last_id", -1))

        val before = RecordingDownloadManager.cursors.size
        Thread.sleep(500)
        // Fewer than 200 queries in 500 ms means an average pause of at least 2.5 ms between
        // polls, which a loop with no pause would exceed.
        assertTrue(RecordingDownloadManager.cursors.size - before < 200)
    }

    @Test
    fun aNewerAppIsNotCompatibleAndAFailedCheckOffersRetry() {
        // Requiring version 46 makes the installed app newer than the server supports, and that
        // state offers no retry.
        versionServer("46")
        val newer = startUpdate()
        waitFor { newer.status() == "Esta versão do aplicativo não é compatível com o servidor" }
        assertFalse(newer.findViewById<View>(R.id.retry_btn).isShown)

        // A 500 with an empty body must read as a failed check, not as a version.
        val failing = versionServer("", 500)
        val activity = startUpdate()
        val retry = activity.findViewById<View>(R.id.retry_btn)
        waitFor { activity.status() == "Falha ao verificar atualizações" && retry.visibility == View.VISIBLE }
        // The request count before the click proves that the retry sends a new check, which fails
        // again in the same way.
        val checks = failing.requestCount
        retry.performClick()
        waitFor { failing.requestCount > checks && activity.status() == "Falha ao verificar atualizações" }
    }
}
