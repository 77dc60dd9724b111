/*
 * Receives push messages and dispatches on their "action" data entry. Depending on that entry it
 * downloads an event and raises an alarm notification, marks monitoring finished, wipes stored
 * events and the base URL, or uploads logs. Event outcomes are broadcast only inside this package
 * so the in-app list stays current, and notifications are skipped when settings silence them. When
 * alarm or vibration is enabled, a foreground AlarmService is started first. Whether that start
 * succeeded decides between the silent channel and the beep sound. Repositories and preferences
 * are field-injected by Hilt and read on each message.
 */
package br.com.welvitor.monitoring.firebase

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_IMMUTABLE
import android.app.PendingIntent.FLAG_ONE_SHOT
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri

import br.com.welvitor.lib.logger.Logger
import br.com.welvitor.lib.ui.activity.logs.SendLogs
import br.com.welvitor.lib.ui.activity.logs.SendLogsStatus
import br.com.welvitor.monitoring.BuildConfig
import br.com.welvitor.monitoring.R
import br.com.welvitor.monitoring.application.NotificationConstants
import br.com.welvitor.monitoring.di.SharedPreferencesModule
import br.com.welvitor.monitoring.firebase.FirebaseMessageActions.DISABLE_APP
import br.com.welvitor.monitoring.firebase.FirebaseMessageActions.MONITORING_FINISHED
import br.com.welvitor.monitoring.firebase.FirebaseMessageActions.OPEN_EVENT
import br.com.welvitor.monitoring.firebase.FirebaseMessageDataKeys.DATA_ACTION
import br.com.welvitor.monitoring.model.EventWrapper
import br.com.welvitor.monitoring.model.FailedEvent
import br.com.welvitor.monitoring.repository.EventRepository
import br.com.welvitor.monitoring.repository.SettingsRepository
import br.com.welvitor.monitoring.service.AlarmService
import br.com.welvitor.monitoring.ui.enable.MonitoringEnableActivity
import br.com.welvitor.monitoring.ui.event.EventActivity
import br.com.welvitor.monitoring.ui.event.EventBroadcastReceiver

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Named

import kotlin.random.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MWFirebaseMessagingService : Hilt_MWFirebaseMessagingService() {

    /**
     * Its download, finish and delete calls return directly, so they run on the thread of the
     * messaging callback.
     */
    @Inject
    lateinit var eventRepository: EventRepository

    /**
     * Only the "baseUrl" entry is touched here, and it is removed when the app is disabled.
     */
    @Inject
    @Named(SharedPreferencesModule.MAIN_SHARED_PREFERENCES)
    lateinit var mainSharedPreferences: SharedPreferences

    /**
     * Read on every notification to check silencing and whether alarm or vibration is on.
     */
    @Inject
    lateinit var settingsRepository: SettingsRepository

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        val data = remoteMessage.data
        val action = data[DATA_ACTION]

        Logger.d(TAG, "Received message from ${remoteMessage.from}. Action: $action")

        // A missing key gives a null action, which falls to the else branch and is only logged,
        // like any unmatched value.
        when (action) {
            OPEN_EVENT -> {
                downloadEvent(data)
            }
            MONITORING_FINISHED -> {
                markMonitoringFinished(data)
            }
            DISABLE_APP -> {
                disableApp()
            }
            "send_logs" -> {
                sendLogs(data)
            }
            else -> {
                Logger.i(TAG, "Unknown action message received from Firebase. Action: $action")
            }
        }
    }

    private fun sendLogs(data: Map<String, String>) {
        Logger.d(TAG, "Send logs notification received")

        // Optional; when it is absent, an empty string is sent.
        val message = data["message"]

        // The upload runs in a new IO scope that is not tied to the service, so onMessageReceived
        // returns at once. The status flow is collected in that same scope through launchIn(this).
        CoroutineScope(Dispatchers.IO).launch {
            SendLogs()
                .sendLogs(
                    context = applicationContext,
                    appName = applicationContext.getString(R.string.app_name),
                    message = message ?: "",
                    logInfo = Logger.LogInfo(
                        packageName = BuildConfig.APPLICATION_ID,
                        versionCode = BuildConfig.VERSION_CODE,
                        sdkVersion = Build.VERSION.SDK_INT,
                        androidVersion = Build.VERSION.RELEASE,
                        info = ""
                    )
                )
                .onEach { status ->
                    when (status) {
                        SendLogsStatus.Success -> Logger.d(TAG, "Logs sent")
                        is SendLogsStatus.Error -> Logger.e(TAG, "Failed to send logs", status.exception)
                        SendLogsStatus.Sending -> Logger.d(TAG, "Sending logs")
                    }
                }.launchIn(this)
        }
    }

    /**
     * Success shows the event alarm, and Error with a saved FailedEvent shows a retry
     * notification. Error without one is only logged. Any other result type is ignored silently.
     */
    private fun downloadEvent(data: Map<String, String>) {
        val result = eventRepository.download(data)
        if (result is EventRepository.EventResource.Success) {
            showEventNotification(result.data)
        } else if (result is EventRepository.EventResource.Error) {
            val failedEvent = result.failedEvent
            if (failedEvent != null) {
                Logger.e(TAG, "Failed to download. UrlJson: ${failedEvent.urlJson}", result.exception)
                showDownloadFailedNotification(failedEvent)
            } else {
                Logger.e(TAG, "Failed to download event and no failure saved", result.exception)
            }
        }
    }

    private fun markMonitoringFinished(data: Map<String, String>) {
        // The package-restricted broadcast runs only after syncMarkFinished has returned, so
        // receivers reload a list that already includes the change.
        eventRepository.syncMarkFinished(data)
        sendBroadcast(
            Intent()
                .setAction(EventBroadcastReceiver.ACTION_RELOAD_EVENT_LIST)
                .setPackage(packageName)
        )
    }

    private fun showEventNotification(event: EventWrapper) {
        // This is sent before the silence check, so the in-app list receives the new event even
        // when notifications are suppressed.
        sendBroadcast(
            Intent()
                .setAction(EventBroadcastReceiver.ACTION_NEW_EVENT)
                .putExtra(EventBroadcastReceiver.EXTRA_EVENT, event)
                .setPackage(packageName)
        )

        val settings = settingsRepository.getSettings()

        // Any non-null value suppresses the notification; the value itself is never inspected.
        if (settings.silenceNotifications != null) {
            return
        }

        val title = event.data.getVisibleEventType(this) ?: getString(R.string.default_notification_title)
        val message = event.data.getOccurrenceReasons()

        // The service is started if either alarm or vibration is enabled. serviceStarted is false
        // when both are off or when the start throws.
        val serviceStarted = if (settings.alarmEnabled || settings.vibrationEnabled) {
            val alarm = AlarmService.Alarm(title, message.orEmpty(), event = event)
            val serviceIntent = Intent(this, AlarmService::class.java)
                .putExtra(AlarmService.EXTRA_ALARM, alarm)

            startAlarmService(serviceIntent)
        } else {
            false
        }

        // When the alarm service is running it plays the sound itself, so the notification stays silent
        val channelId: String
        val sound: Uri?
        if (serviceStarted) {
            channelId = NotificationConstants.ALARM_CHANNEL_NO_SOUND_ID
            sound = null
        } else {
            channelId = NotificationConstants.ALARM_CHANNEL_ID
            sound = "android.resource://${packageName}/${R.raw.beep}".toUri()
        }

        val intent = Intent(this, EventActivity::class.java)
            .setFlags(FLAG_ACTIVITY_NEW_TASK)
            .putExtra(EventActivity.EXTRA_EVENT_TO_OPEN, event)

        // A random request code gives each notification its own PendingIntent, so a later event
        // does not reuse an earlier one's extras. FLAG_ONE_SHOT allows it to be sent only once.
        val pendingIntent = PendingIntent.getActivity(
            this,
            Random.nextInt(),
            intent,
            FLAG_IMMUTABLE or FLAG_ONE_SHOT
        )

        // On Android O and later the channel chosen above governs sound; setSound applies on older
        // versions.
        val notification = NotificationCompat.Builder(this, channelId)
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.raw.logo_72x72)
            .setColor(ContextCompat.getColor(this, R.color.sentryYellow))
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
            .setSound(sound)
            .setAutoCancel(true)
            .build()

        // Reusing the event's notificationId replaces an earlier notification for the same event.
        // A null id falls back to a random one, which always adds a new entry.
        getNotificationManager().notify(event.notificationId ?: Random.nextInt(), notification)
    }

    private fun showDownloadFailedNotification(failedEvent: FailedEvent) {
        val settings = settingsRepository.getSettings()

        if (settings.silenceNotifications != null) {
            return
        }

        val title = getString(R.string.all_failed_to_download_event)
        val message = getString(R.string.all_touch_to_try_again)
        // Only alarmEnabled is checked here, whereas the event path also starts the service when
        // only vibration is enabled.
        val startAlarmService = if (settings.alarmEnabled) {
            val alarm = AlarmService.Alarm(title, message, failure = failedEvent)
            val serviceIntent = Intent(this, AlarmService::class.java)
                .putExtra(AlarmService.EXTRA_ALARM, alarm)

            startAlarmService(serviceIntent)
        } else {
            false
        }

        val channelId: String
        val sound: Uri?
        if (startAlarmService) {
            sound = null
            channelId = NotificationConstants.ALARM_CHANNEL_NO_SOUND_ID
        } else {
            sound = "android.resource://${packageName}/${R.raw.beep}".toUri()
            channelId = NotificationConstants.ALARM_CHANNEL_ID
        }

        // No event extra is attached; the activity action alone asks EventActivity to start the
        // download again.
        val intent = Intent(this, EventActivity::class.java)
            .setAction(EventActivity.ACTION_START_DOWNLOAD_SERVICE)
            .setFlags(FLAG_ACTIVITY_NEW_TASK)

        val pendingIntent = PendingIntent.getActivity(
            this,
            Random.nextInt(),
            intent,
            FLAG_IMMUTABLE or FLAG_ONE_SHOT
        )

        // The custom layout stands in for a title and text, so title and message reach only the
        // alarm.
        val notification = NotificationCompat.Builder(this, channelId)
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.raw.logo_72x72)
            .setContent(RemoteViews(packageName, R.layout.failure_notification))
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
            .setSound(sound)
            .setAutoCancel(true)
            .build()

        // The id comes from the stored failure's alarm, so repeated failures for the same alarm
        // replace each other.
        getNotificationManager().notify(failedEvent.alarm.notificationId ?: Random.nextInt(), notification)
    }

    /**
     * Returns true only if the foreground start call did not throw. Any exception is logged and
     * mapped to false, so callers fall back to the sounding channel.
     */
    private fun startAlarmService(serviceIntent: Intent): Boolean {
        return try {
            ContextCompat.startForegroundService(
                this,
                serviceIntent
            )

            true
        } catch (e: Exception) {
            Logger.e(TAG, "Failed to start alarm service", e)

            false
        }
    }

    private fun getNotificationManager(): NotificationManager {
        return getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Stored events and the base URL are removed before the enable screen opens. The flags start
     * it in a new task and clear the existing one, so no earlier screen stays on the back stack.
     */
    private fun disableApp() {
        Logger.d(TAG, "Disabling app")
        eventRepository.syncDeleteAll()
        mainSharedPreferences
            .edit()
            .remove("baseUrl")
            .apply()

        val intent = Intent(this, MonitoringEnableActivity::class.java)
        intent.addFlags(FLAG_ACTIVITY_CLEAR_TASK or FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * The refreshed token is only logged and is not forwarded anywhere here.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Logger.d(TAG, "Refreshed token")
    }

    companion object {
        private const val TAG = "MWFirebaseMessagingService"
    }
}
