/*
 * Robolectric tests of the alarm service and of the download service that retries failed events. A
 * shadow MediaPlayer counts every start() in a static counter and runs a replaceable hook inside
 * prepare(), so a test can count plays or hold the sound thread in the middle of preparing. The
 * alarm tests set the play count under "alarm_time" in the "settings" preferences before starting
 * the service. The download test seeds the failed-event repository and reads the broadcasts and
 * stored files that the service leaves behind.
 */
package br.com.welvitor.monitoring

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import br.com.welvitor.monitoring.TestSupport.app
import br.com.welvitor.monitoring.TestSupport.broadcasts
import br.com.welvitor.monitoring.TestSupport.push
import br.com.welvitor.monitoring.TestSupport.storedEvents
import br.com.welvitor.monitoring.TestSupport.waitFor
import br.com.welvitor.monitoring.model.EventModel
import br.com.welvitor.monitoring.model.EventWrapper
import br.com.welvitor.monitoring.model.FailedEvent
import br.com.welvitor.monitoring.repository.FailedEventRepository
import br.com.welvitor.monitoring.service.AlarmService
import br.com.welvitor.monitoring.service.DownloadService
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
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
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * The class-level Config installs the counting shadow for every MediaPlayer these tests create.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ServicesTest.CountingMediaPlayer::class])
class ServicesTest {

    /** Counts how often the alarm sound is started, and runs [onPrepare] inside prepare(). */
    @Implements(MediaPlayer::class)
    class CountingMediaPlayer : ShadowMediaPlayer() {
        @Implementation
        override fun start() {
            // The counter is static and shared by all tests, so each alarm test resets it to 0
            // before it starts the service.
            starts.incrementAndGet()
            super.start()
        }

        @Implementation
        override fun prepare() {
            // The hook runs before the real prepare() on whichever thread calls prepare(), so
            // blocking inside it stalls the sound thread and not the test thread.
            onPrepare()
            super.prepare()
        }

        companion object {
            val starts = AtomicInteger()
            /**
             * Volatile because the test thread assigns the hook while the sound thread reads it.
             */
            @Volatile var onPrepare: () -> Unit = {}
        }
    }

    @Test
    fun alarmServicePlaysTheSoundAlarmPlayTimesAndTheStopIntentEndsIt() {
        CountingMediaPlayer.starts.set(0)
        // Each sound lasts 10 ms and prepares with no delay, so three plays finish quickly.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10, 0) }
        // A value of 3 means the test expects exactly three start() calls before the service stops
        // itself.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("alarm_time", 3).commit()
        val alarm = AlarmService.Alarm("Alarme", "Roubo")
        val controller = Robolectric.buildService(AlarmService::class.java, Intent().putExtra(AlarmService.EXTRA_ALARM, alarm))
        val service = controller.create().startCommand(0, 1).get()

        // The foreground notification must carry the alarm's first field as its title.
        assertEquals("Alarme", shadowOf(service).lastForegroundNotification.extras.getString("android.title"))
        // waitFor pumps the main looper until the service has stopped itself after its last play.
        waitFor { shadowOf(service).isStoppedBySelf }
        assertEquals(3, CountingMediaPlayer.starts.get())

        // A second instance is still playing when the stop intent reaches it through
        // onStartCommand, with start id 2.
        val running = Robolectric.buildService(AlarmService::class.java, Intent().putExtra(AlarmService.EXTRA_ALARM, alarm))
            .create().startCommand(0, 1).get()
        running.onStartCommand(AlarmService.createStopIntent(app), 0, 2)
        assertTrue(shadowOf(running).isStoppedBySelf)
    }

    @Test
    fun aStopThatArrivesWhileTheSoundIsPreparedEndsAnEndlessAlarm() {
        CountingMediaPlayer.starts.set(0)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10, 0) }
        // A value of 0 makes the alarm endless, so only the stop intent can end it.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("alarm_time", 0).commit()
        val preparing = CountDownLatch(1)
        val stopped = CountDownLatch(1)
        var soundThread: Thread? = null
        // The hook records the sound thread, signals that preparation has begun, then blocks for
        // up to 10 s until the stop has been sent.
        CountingMediaPlayer.onPrepare = { soundThread = Thread.currentThread(); preparing.countDown(); stopped.await(10, TimeUnit.SECONDS) }
        val service = Robolectric.buildService(AlarmService::class.java, Intent().putExtra(AlarmService.EXTRA_ALARM, AlarmService.Alarm("Alarme", "Roubo")))
            .create().startCommand(0, 1).get()

        // This ensures the stop arrives while the sound is still preparing, not before and not
        // during playback.
        assertTrue(preparing.await(10, TimeUnit.SECONDS))
        service.onStartCommand(AlarmService.createStopIntent(app), 0, 2)
        stopped.countDown()
        // If the stop were lost, the endless loop would keep the thread alive past the join, and
        // start() would be counted.
        soundThread!!.join(10_000)
        assertFalse(soundThread!!.isAlive)
        assertEquals(0, CountingMediaPlayer.starts.get())
    }

    @Test
    fun downloadServiceRetriesFailedEventsDropsExpiredOnesAndReportsTheRest() {
        TestSupport.cityServer()
        val repository = FailedEventRepository(app)
        val good = failedEvent(TestSupport.eventModel(1001))
        // The URL points to the details of an event the server doesn't have, so the test expects
        // this retry to fail.
        val missing = failedEvent(TestSupport.eventModel(1002) { it.addProperty("urlJson", "/keeper/app/event/9999/details") })
        // The test expects a ttl of 1 to count as expired, so this event is dropped without a
        // retry being reported.
        val expired = failedEvent(TestSupport.eventModel(1002) { it.addProperty("ttl", 1) })
        listOf(good, missing, expired).forEach(repository::saveFailedEvent)

        Robolectric.buildService(DownloadService::class.java).create().startCommand(0, 1)
        // The failures broadcast marks the end of a run, so the assertions below wait for it.
        waitFor { broadcasts("br.com.welvitor.monitoring.SHOW_DOWNLOAD_FAILURES").isNotEmpty() }

        assertEquals(listOf(1001L), storedEvents().map { it.data.id })
        assertEquals(1, broadcasts("br.com.welvitor.monitoring.NEW_EVENT").size)
        val reported = broadcasts("br.com.welvitor.monitoring.SHOW_DOWNLOAD_FAILURES").single()
            .getParcelableArrayListExtra<FailedEvent>("br.com.welvitor.monitoring.FAILED_EVENTS")!!
        // Only the missing event is reported and kept in the repository; the expired one appears
        // in neither.
        assertEquals(listOf(missing.urlJson), reported.map { it.urlJson })
        assertEquals(listOf(missing.urlJson), repository.getFailedEventList().map { it.urlJson })
    }

    private fun failedEvent(model: EventModel) = FailedEvent(model.urlJson, EventWrapper(model))
}
