/*
 * Sets up the process at start: it starts logging, registers the notification group and channels,
 * then installs a crash catcher on the main thread. The catcher replaces the default
 * uncaught-exception handler with one that reposts background-thread exceptions to the main
 * looper, wrapped in BackgroundException. A loop in onCreate reruns Looper.loop(), so both those
 * exceptions and main-thread ones land in its catch blocks. Each caught exception is logged and
 * then passed to the handler that was the default before.
 */
package br.com.welvitor.monitoring.application

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.ContentResolver
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Process
import br.com.welvitor.lib.logger.Logger
import br.com.welvitor.monitoring.BuildConfig
import br.com.welvitor.monitoring.R
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import dagger.hilt.android.HiltAndroidApp
import kotlin.system.exitProcess

@HiltAndroidApp
class MWApplication : Hilt_MWApplication() {

    companion object {
        private const val TAG = "MWApplication"
        private const val CRASH_CATCH_TAG = "CrashCatch"
        const val APP_NAME = "alarmes"
    }

    /**
     * The default handler found when startCatcher ran. Caught exceptions are handed on to it, and
     * it is restored when the loop ends.
     */
    private var systemUncaughtHandler: Thread.UncaughtExceptionHandler? = null

    override fun onCreate() {
        super.onCreate()
        Logger.init(this, APP_NAME, 30)
        Logger.clearLogFiles()
        Logger.i(
            TAG,
            "Launching app...\n" +
                    "VERSION_NAME: ${BuildConfig.VERSION_NAME}\n" +
                    "VERSION_CODE: ${BuildConfig.VERSION_CODE}\n" +
                    "BUILD_TYPE: ${BuildConfig.BUILD_TYPE}"
        )
        Logger.setFirebaseCrashlytics(Firebase.crashlytics)
        configureNotificationGroupsAndChannels()
        // Must stay the last call, because its loop does not return and anything placed after it
        // in onCreate would never run.
        startCatcher()
    }

    private fun configureNotificationGroupsAndChannels() {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()
        // The group reuses the old channel's ID string. Groups and channels have separate ID
        // spaces, so deleting that channel below leaves the group in place.
        val group = NotificationChannelGroup(
            NotificationConstants.MONITORING_CHANNEL_ID_OLD,
            NotificationConstants.ALARM_NAME
        )
        notificationManager.createNotificationChannelGroup(group)

        // Delete old channels
        notificationManager.deleteNotificationChannel(NotificationConstants.MONITORING_CHANNEL_ID_OLD)
        notificationManager.deleteNotificationChannel(NotificationConstants.DOWNLOAD_NOTIFICATION_CHANNEL_ID_OLD)

        // Create channels
        var channel = NotificationChannel(
            NotificationConstants.ALARM_CHANNEL_ID,
            NotificationConstants.ALARM_NAME,
            NotificationManager.IMPORTANCE_HIGH
        )
        // Android keeps the importance, sound and vibration of a channel that already exists, so
        // changes to these settings reach only installs where the channel is being created for the
        // first time.
        channel.group = group.id
        channel.enableLights(true)
        channel.enableVibration(true)
        channel.setSound(
            Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE
                        + "://" + packageName
                        + "/" + R.raw.notification
            ),
            audioAttributes
        )
        notificationManager.createNotificationChannel(channel)
        channel = NotificationChannel(
            NotificationConstants.ALARM_CHANNEL_NO_SOUND_ID,
            getString(R.string.notification_channel_event_no_sound),
            NotificationManager.IMPORTANCE_LOW
        )
        channel.group = group.id
        notificationManager.createNotificationChannel(channel)
        channel = NotificationChannel(
            NotificationConstants.DOWNLOAD_NOTIFICATION_CHANNEL_ID,
            getString(R.string.download_notification_channel_name),
            NotificationManager.IMPORTANCE_LOW
        )
        channel.group = group.id
        notificationManager.createNotificationChannel(channel)
        channel = NotificationChannel(
            NotificationConstants.ALARM_SERVICE_CHANNEL_ID,
            getString(R.string.notification_channel_alarm_service),
            NotificationManager.IMPORTANCE_LOW
        )
        channel.group = group.id
        notificationManager.createNotificationChannel(channel)
    }

    private fun startCatcher() {
        systemUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler()
        // Background-thread exceptions are rethrown on the main thread through this Handler, so
        // they surface inside the Looper.loop() call below.
        Thread.setDefaultUncaughtExceptionHandler(UncaughtHandler(Handler(mainLooper)))
        // Each pass reruns the main message loop after an exception was caught, so the main thread
        // keeps handling messages; onCreate itself never returns normally.
        while (true) {
            try {
                Looper.loop()
                // Looper.loop() returning means the app is stopping: restore the system handler and exit.
                Thread.setDefaultUncaughtExceptionHandler(systemUncaughtHandler)
                Process.killProcess(Process.myPid())
                exitProcess(1)
            } catch (background: BackgroundException) {
                Logger.e(
                    CRASH_CATCH_TAG,
                    "Exception in background thread ${background.threadName}, TID: ${background.tid}",
                    background
                )
                runExceptionOnDefaultHandler(background)
            } catch (foreground: Throwable) {
                Logger.e(CRASH_CATCH_TAG, "Exception in the UI thread", foreground)
                runExceptionOnDefaultHandler(foreground)
            }
        }
    }

    private fun runExceptionOnDefaultHandler(t: Throwable) {
        // Passes background exceptions on with the main thread named as the failing thread, not
        // the thread where they started.
        systemUncaughtHandler!!.uncaughtException(mainLooper.thread, t)
    }

    class UncaughtHandler(private val mHandler: Handler) : Thread.UncaughtExceptionHandler {

        override fun uncaughtException(thread: Thread, e: Throwable) {
            Logger.d(
                CRASH_CATCH_TAG,
                "Exception in background $thread, propagating it to the UI thread, e: ${e.message}"
            )
            // Read here because this method runs on the failing thread; the posted block runs on
            // the main thread, where myTid() would give a different ID.
            val tid = Process.myTid()
            val threadName = thread.name
            // The throw runs inside the main Looper.loop(), so startCatcher's BackgroundException
            // branch catches it.
            mHandler.post { throw BackgroundException(e, tid, threadName) }
        }

    }

    class BackgroundException(cause: Throwable, val tid: Int, val threadName: String) : RuntimeException(cause)
}
