package br.com.welvitor.monitoring.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import br.com.welvitor.lib.logger.Logger
import br.com.welvitor.monitoring.R
import br.com.welvitor.monitoring.application.NotificationConstants
import br.com.welvitor.monitoring.model.FailedEvent
import br.com.welvitor.monitoring.repository.EventRepository
import br.com.welvitor.monitoring.repository.FailedEventRepository
import br.com.welvitor.monitoring.ui.event.EventActivity
import br.com.welvitor.monitoring.ui.event.EventBroadcastReceiver
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Class that asynchronously downloads all elements in the failedEvents list from the [EventRepository]
 * While performing download operations, the service displays a notification in the
 * status bar.
 */
@AndroidEntryPoint
class DownloadService : Hilt_DownloadService() {
    /** EventRepository used to download the failed events. */
    @Inject
    lateinit var eventRepository: EventRepository

    /** FailedEventRepository that stores the failed events that should be persisted */
    @Inject
    lateinit var failedEventRepository: FailedEventRepository

    /** Builder for the ongoing download notification */
    private lateinit var notificationBuilder: NotificationCompat.Builder

    /** Method called by the system when the service is started */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Show the current downloading notification
        startForeground(DOWNLOAD_SERVICE_FOREGROUND_ID, notificationBuilder.build())

        // Use START_NOT_STICKY
        return START_NOT_STICKY
    }

    /** Method called by the system when the service is created */
    override fun onCreate() {
        super.onCreate()

        // Create the notification for downloading
        notificationBuilder = NotificationCompat.Builder(this, NotificationConstants.DOWNLOAD_NOTIFICATION_CHANNEL_ID)
            .setContentTitle(getString(R.string.download_notification_verifying))
            .setProgress(0, 0, true)
            .setContentIntent(createNotificationIntent())
            .setColor(ContextCompat.getColor(this, R.color.sentryYellow))
            .setSmallIcon(R.raw.logo_72x72)

        // Show the current downloading notification
        startForeground(DOWNLOAD_SERVICE_FOREGROUND_ID, notificationBuilder.build())

        // Launch the download coroutine on an IO dispatcher
        CoroutineScope(Dispatchers.IO).launch {
            // Wait a second before synchronizing
            delay(TimeUnit.SECONDS.toMillis(1))

            // The loop starts in onCreate, so starting an already running service again does not
            // start a second loop; onStartCommand only re-posts the notification.
            var keepDownloading = true
            // The list is queried again on each pass. Events that were downloaded or expired are
            // removed from the repository, so they are not returned again. An empty query ends the
            // loop.
            do {
                // Query the failedEvents
                val failedEvents = getFailedEventList()

                try {
                    val downloadErrors = downloadEvents(failedEvents)
                    if (downloadErrors.isNotEmpty()) {
                        // Tell the UI that some network operations are failing
                        // and quit the service
                        sendBroadcast(
                            Intent()
                                .setAction(EventBroadcastReceiver.ACTION_SHOW_DOWNLOAD_FAILURES)
                                .putParcelableArrayListExtra(EventBroadcastReceiver.EXTRA_FAILED_EVENTS, ArrayList(downloadErrors))
                                .setPackage(packageName)
                        )
                        // Events that fail every attempt stay in the repository, so querying again
                        // would return them. Stop here instead of repeating them.
                        keepDownloading = false
                    }
                } catch (ex: Exception) {
                    Logger.e(TAG, "Error while downloading failedEvents", ex)
                    // Any exception ends the loop, but the service is still stopped below.
                    keepDownloading = false
                }
            } while (failedEvents.isNotEmpty() && keepDownloading)
            // Exit if there was no failedEvents queried or if there was an error while downloading the events
            stopForeground(true)
            // This is reached on an empty query, on download failures and on an exception alike.
            stopSelf()
        }
    }

    /** Downloads the list of events pointed by failedEvents
     * @param failedEvents List of events to be downloaded
     * @return the events whose download failed
     */
    private fun downloadEvents(failedEvents: List<FailedEvent>): List<FailedEvent> {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Update the notification
        notificationBuilder
            .setContentTitle(getString(R.string.download_notification_event_downloading))
            .setContentText(getString(R.string.download_notification_event_count, 0, failedEvents.size))
            .setProgress(failedEvents.size, 0, false)
        // Reusing the foreground id replaces the foreground notification instead of posting a
        // second one.
        notificationManager.notify(DOWNLOAD_SERVICE_FOREGROUND_ID, notificationBuilder.build())

        val downloadErrors = mutableListOf<FailedEvent>()
        // Download events
        failedEvents.forEachIndexed { failedEventIndex, failedEvent ->
            // Try downloading the event up to DOWNLOAD_ATTEMPTS times
            for (attempt in 1..DOWNLOAD_ATTEMPTS) {
                // This call blocks, which is why the loop runs on the IO dispatcher. Retries
                // follow each other without any delay.
                val resource = eventRepository.syncDownloadFailedEvent(failedEvent)
                when (resource) {
                    is EventRepository.EventResource.Success -> {
                        // Removing the event keeps the next getFailedEventList pass from
                        // downloading it again.
                        failedEventRepository.removeBatch(listOf(failedEvent))

                        // setPackage limits delivery of this broadcast to this app's own
                        // receivers.
                        Intent().apply {
                            action = EventBroadcastReceiver.ACTION_NEW_EVENT
                            putExtra(EventBroadcastReceiver.EXTRA_EVENT, resource.data)
                            setPackage(packageName)
                            sendBroadcast(this)
                        }

                        break
                    }
                    is EventRepository.EventResource.Error -> {
                        Logger.e(TAG, "Failed to download event", resource.exception)
                        // An expired event is removed but is not added to downloadErrors, so it
                        // does not stop the service.
                        if (resource.exception is EventRepository.TtlExpiredException) {
                            // TTL exception is saying that saved URLs of the failed event are no longer valid.
                            // In this case we should remove them from the repository

                            Logger.d(TAG, "TTL expired. Removing failed event")
                            // Remove the notification of the outdated event
                            failedEvent.alarm.notificationId?.let {
                                notificationManager.cancel(it)
                            }
                            failedEventRepository.removeBatch(listOf(failedEvent))
                        } else if (attempt == DOWNLOAD_ATTEMPTS) {
                            // Only a failure on the last attempt counts. Earlier errors are
                            // retried.
                            Logger.e(TAG, "Download failed after $attempt attempts. Declaring failure")
                            // All download attempts failed
                            downloadErrors.add(failedEvent)
                        }
                    }
                }
            }
            // Update the notification
            notificationBuilder
                .setContentText(
                    if (downloadErrors.isNotEmpty()) {
                        // The count covers failures so far. For example, index 2 of 5 with one
                        // failure reads as event 3 of 5 with 1 failure.
                        getNotificationFailureText(downloadErrors.size, failedEventIndex, failedEvents.size)
                    } else {
                        getNotificationProgressText(failedEventIndex, failedEvents.size)
                    }
                )
                .setProgress(failedEvents.size, failedEventIndex + 1, false)
            // After index 2 of 5 the bar shows 3/5. The same id updates the foreground
            // notification in place.
            notificationManager.notify(DOWNLOAD_SERVICE_FOREGROUND_ID, notificationBuilder.build())
        }

        // This list is empty when every event either succeeded or expired.
        return downloadErrors
    }

    /** Builds the failure text for the download notification */
    private fun getNotificationFailureText(downloadErrorCount: Int, index: Int, eventCount: Int): String =
        resources.getQuantityString(
            R.plurals.download_notification_event_count_failures,
            downloadErrorCount,
            index + 1,
            eventCount,
            downloadErrorCount
        )

    /** Builds the progress text for the download notification */
    private fun getNotificationProgressText(index: Int, eventCount: Int): String =
        getString(R.string.download_notification_event_count, index + 1, eventCount)

    /** Gets the Intent for the notification to launch the EventActivity */
    private fun createNotificationIntent(): PendingIntent? =
        PendingIntent.getActivity(
            this,
            0,
            Intent(this, EventActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE
        )

    /** Gets the list of failed events */
    private fun getFailedEventList(): List<FailedEvent> =
        failedEventRepository.getFailedEventList()

    /** Binding is not supported */
    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        /** Tag for log messages */
        private const val TAG = "DownloadService"

        /** How many times to retry before giving up */
        private const val DOWNLOAD_ATTEMPTS = 3
        /**
         * Shared by startForeground and every notify call. startForeground needs a non-zero id.
         */
        private const val DOWNLOAD_SERVICE_FOREGROUND_ID = 43
    }
}
