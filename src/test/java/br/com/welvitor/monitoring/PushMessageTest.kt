/*
 * Robolectric tests for what the app does with each kind of Firebase push. They cover an open
 * alarm (with the server answering, failing, or the alarm settings changed) and the
 * monitoringFinished, disableApp and send_logs actions. Each test pushes data through TestSupport
 * and then inspects stored and failed events, broadcasts, started services and activities, and
 * posted notifications. Most checks run straight after push with no waiting; only send_logs polls
 * for its zip files.
 */
package br.com.welvitor.monitoring

import android.app.NotificationManager
import android.content.Context
import br.com.welvitor.monitoring.TestSupport.app
import br.com.welvitor.monitoring.TestSupport.broadcasts
import br.com.welvitor.monitoring.TestSupport.openAlarm
import br.com.welvitor.monitoring.TestSupport.push
import br.com.welvitor.monitoring.TestSupport.storedEvents
import br.com.welvitor.monitoring.TestSupport.waitFor
import br.com.welvitor.monitoring.model.EventWrapper
import br.com.welvitor.monitoring.repository.FailedEventRepository
import br.com.welvitor.monitoring.service.AlarmService
import br.com.welvitor.monitoring.ui.enable.MonitoringEnableActivity
import br.com.welvitor.lib.ui.activity.enableapp.EnableAppActivity
import java.io.File
import okhttp3.mockwebserver.MockResponse
import java.util.zip.ZipFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushMessageTest {

    /**
     * A getter, so each read returns the notifications posted up to that moment.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun openAlarmStoresTheEventWithItsDetailsAndImageAndRingsTheAlarm() {
        TestSupport.cityServer()
        push(openAlarm(1001))

        val event = storedEvents().single()
        assertEquals("Abordar com cautela", event.data.occurrences!!.single().procedure)
        // The vehicle's attachment id is kept, and its image is downloaded to a non-empty file.
        assertEquals("5001", event.data.occurrences!!.single().vehicle!!.relatedAttachOriginal)
        assertTrue(File(event.data.imageFilePath!!).length() > 0)
        // Exactly one NEW_EVENT broadcast is expected, carrying the stored event's wrapper.
        val sent = broadcasts("br.com.welvitor.monitoring.NEW_EVENT").single()
            .getParcelableExtra<EventWrapper>("br.com.welvitor.monitoring.EVENT")!!
        assertEquals(1001L, sent.data.id)
        // With the alarm on, AlarmService is started and the notification goes to the channel
        // without sound.
        assertEquals(AlarmService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals("alarm_channel_no_sound", notifications.single().channelId)
    }

    @Test
    fun openAlarmWithTheAlarmOffPlaysTheNotificationSoundAndASilencedOneShowsNothing() {
        TestSupport.cityServer()
        // With alarm and vibration switched off, no alarm service starts and the notification uses
        // the channel with sound.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
            .putBoolean("alarm_enabled", false).putBoolean("alarm_vibration", false).commit()
        push(openAlarm(1001))
        assertNull(shadowOf(app).nextStartedService)
        assertEquals("alarm_channel", notifications.single().channelId)

        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
            .putString("silence_notifications", "2999-01-01T00:00:00.000Z").commit()
        push(openAlarm(1002))
        assertEquals(2, storedEvents().size)
        assertEquals(1, notifications.size)
    }

    @Test
    fun aServerErrorSavesAFailedEventAndShowsTheFailureNotification() {
        // Every request fails with 500, so the event details cannot be fetched.
        TestSupport.server { MockResponse().setResponseCode(500) }
        push(openAlarm(1001))

        assertTrue(storedEvents().isEmpty())
        val failed = FailedEventRepository(app).getFailedEventList().single()
        // The failed entry keeps the details URL and the pushed alarm.
        assertTrue(failed.urlJson.endsWith("/city/keeper/app/event/1001/details"))
        assertEquals(1001L, failed.alarm.data.id)
        // Tapping the failure notification is expected to fire the start-download-service action.
        val intent = shadowOf(notifications.single().contentIntent).savedIntent
        assertEquals("br.com.welvitor.monitoring.ACTION_START_DOWNLOAD_SERVICE", intent.action)
    }

    @Test
    fun monitoringFinishedMarksOnlyThatPlatesAlarmAndTrackingEvents() {
        TestSupport.cityServer()
        // Two events for the same plate with different types, plus one event for another plate.
        push(openAlarm(1001))
        push(openAlarm(1001) { it.addProperty("event_type", "mobile") })
        push(openAlarm(1002))

        // The plate arrives in lower case, and the expected result shows it still matches ABC1D23.
        // Only that plate's alarm event is finished, while its mobile event and the other plate's
        // tracking event stay open; one list reload is broadcast.
        push(mapOf("action" to "monitoringFinished", "plate" to "abc1d23"))

        val finished = storedEvents().associate { "${it.data.plate}/${it.data.eventType}" to it.finished }
        assertEquals(mapOf("ABC1D23/alarm" to true, "ABC1D23/mobile" to false, "XYZ9K87/tracking" to false), finished)
        assertEquals(1, broadcasts("br.com.welvitor.monitoring.RELOAD_EVENT_LIST").size)
    }

    @Test
    fun disableAppDeletesEverythingAndOpensTheEnableScreen() {
        TestSupport.cityServer()
        push(openAlarm(1001))
        // Swapping in a failing server turns the second push into a failed event, so each store
        // has something to delete.
        TestSupport.server { MockResponse().setResponseCode(500) }
        push(openAlarm(1002))
        assertEquals(1, FailedEventRepository(app).getFailedEventList().size)

        push(mapOf("action" to "disableApp"))

        assertTrue(storedEvents().isEmpty())
        assertTrue(File(app.filesDir, "img").listFiles().orEmpty().isEmpty())
        assertTrue(FailedEventRepository(app).getFailedEventList().isEmpty())
        // Disabling also forgets the server URL and starts the enable screen.
        assertFalse(EnableAppActivity.getMainSharedPreferences(app).contains("baseUrl"))
        assertEquals(MonitoringEnableActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun sendLogsSendsTheLogsWithTheMessageOrWithout() {
        // Each send_logs push is expected to add one zip report to this cache folder.
        val reports = File(app.cacheDir, "logs")
        push(mapOf("action" to "send_logs", "message" to "no alarm today"))
        waitFor { reports.listFiles().orEmpty().size == 1 }
        push(mapOf("action" to "send_logs"))
        waitFor { reports.listFiles().orEmpty().size == 2 }

        val infos = reports.listFiles()!!.map { file ->
            ZipFile(file).use { zip ->
                assertNotNull(zip.entries().toList().firstOrNull { it.name.startsWith("alarmes-") })
                zip.getInputStream(zip.getEntry("info.json")).reader().readText()
            }
        }
        assertTrue(infos.any { it.contains("\"message\":\"no alarm today\"") })
        // Without a message, info.json carries an empty message field.
        assertTrue(infos.any { it.contains("\"message\":\"\"") })
    }
}
