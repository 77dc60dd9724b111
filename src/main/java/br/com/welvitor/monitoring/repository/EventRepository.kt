/*
 * Keeps monitoring events as JSON files in the app's "alarms" folder, with an optional image per
 * event in the "img" folder, and reports most operations to callers as flows of DataState. A push
 * payload goes through download: it is parsed, checked against its TTL, given a notification id,
 * merged with occurrence details from EventService, stored with its image, and on failure can be
 * saved as a FailedEvent for a later syncDownloadFailedEvent. Reads go through syncGetAll, which
 * rebuilds every wrapper from disk, deletes stale files and returns a sorted list with an
 * unvisualized count. Later changes rewrite the file at the wrapper's filePath, so a wrapper must
 * come from a read or a finished download before it can be updated.
 */
package br.com.welvitor.monitoring.repository

import android.content.Context
import br.com.welvitor.lib.logger.Logger
import br.com.welvitor.lib.utils.DateTimeUtils
import br.com.welvitor.lib.utils.FileUtils
import br.com.welvitor.monitoring.firebase.FirebaseMessageDataKeys
import br.com.welvitor.monitoring.model.EventList
import br.com.welvitor.monitoring.model.EventModel
import br.com.welvitor.monitoring.model.EventWrapper
import br.com.welvitor.monitoring.model.FailedEvent
import br.com.welvitor.monitoring.model.OccurrenceModel
import br.com.welvitor.monitoring.retrofit.EventService
import br.com.welvitor.monitoring.util.DataState
import br.com.welvitor.monitoring.util.MWExclusionStrategy
import br.com.welvitor.monitoring.util.UrlFilter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.ResponseBody

/**
 * Nothing is cached in memory. Each read lists and parses the backup folder again, so files on
 * disk are the only shared state between calls.
 */
class EventRepository(
    private val context: Context,
    private val baseUrlRepository: BaseUrlRepository,
    private val notificationRepository: NotificationRepository,
    private val failedEventRepository: FailedEventRepository,
    private val eventService: EventService
) {
    companion object {
        /**
         * The folder names are resolved under FileUtils.getFilesDir(context). Event files are
         * named "<millis>.json" and images "<millis>" with no extension.
         */
        private const val EVENT_BACKUP_FOLDER = "alarms"
        private const val IMAGE_BACKUP_FOLDER = "img"
        private const val EVENT_BACKUP_FILE_EXTENSION = "json"

        private const val TAG = "EventRepository"
    }

    /**
     * The exclusion strategy is registered for serialization only, so it affects what is written
     * to event files but not what fromJson reads.
     */
    private val gson: Gson by lazy {
        GsonBuilder()
            .addSerializationExclusionStrategy(MWExclusionStrategy())
            .create()
    }

    /**
     * download returns this inside EventResource.Error and does not throw it.
     */
    class TtlExpiredException : IllegalArgumentException()

    /**
     * Result of the synchronous download path. Error carries a FailedEvent when a URL was built
     * (TTL expiry or request failure), but not when the push JSON was empty or unparsable.
     */
    sealed class EventResource {
        class Success(val data: EventWrapper) : EventResource()

        class Error(
            val exception: Exception,
            val failedEvent: FailedEvent? = null
        ) : EventResource()
    }

    /**
     * Validation errors are emitted before Loading, so collectors may see an Error without a
     * preceding Loading. On success, the passages are stored on the model and the file is
     * rewritten before Success is emitted.
     */
    suspend fun downloadPassages(eventWrapper: EventWrapper): Flow<DataState<EventWrapper>> = flow {
        val path = eventWrapper.filePath
        if (path.isNullOrEmpty()) {
            emit(DataState.Error(IllegalArgumentException("Event wrapper has no file path set")))
            return@flow
        }

        val plate = eventWrapper.data.plate
        val captureTime = eventWrapper.data.captureTime
        if (plate == null || captureTime == null) {
            emit(DataState.Error(IllegalArgumentException("Event wrapper doesn't have needed info")))
            return@flow
        }

        emit(DataState.Loading)
        try {
            // Every space becomes "T", so a capture time written as "date time" is sent as
            // "dateTtime".
            val result = eventService.asyncGetPassages(plate, captureTime.replace(" ", "T"))

            eventWrapper.data.passages = result.values
            emit(DataState.Success(updateEventWrapper(eventWrapper)))
        } catch (e: Exception) {
            emit(DataState.Error(Exception(e)))
        }
    }

    /**
     * The image is fetched from createUrl(urlImage), then update writes it under "img" and
     * rewrites the event JSON. Success needs imageFilePath to be set after update, and an older
     * path already on the model also satisfies this.
     */
    suspend fun downloadImage(eventWrapper: EventWrapper): Flow<DataState<EventWrapper>> = flow {
        val eventFilePath = eventWrapper.filePath
        if (eventFilePath.isNullOrEmpty()) {
            emit(DataState.Error(IllegalArgumentException("Event wrapper has no file path set")))
            return@flow
        }

        val urlImage = eventWrapper.data.urlImage
        if (urlImage.isNullOrEmpty()) {
            emit(DataState.Error(IllegalArgumentException("Url image is null or empty")))
            return@flow
        }

        emit(DataState.Loading)
        val url = createUrl(urlImage)
        try {
            val response = eventService.asyncGetImage(url)
            // The inner try is for failures while saving, which are wrapped in a new Exception.
            // The outer catch is for request failures, which are emitted as they are.
            try {
                update(eventWrapper, response).apply {
                    if (data.imageFilePath != null) {
                        emit(DataState.Success(this))
                    } else {
                        emit(DataState.Error(Exception("Failed to download image")))
                    }
                }
            } catch (exception: Exception) {
                emit(DataState.Error(Exception(exception)))
            }
        } catch (e: Exception) {
            emit(DataState.Error(e))
        }
    }

    /**
     * The flag is set on the passed object before the write, so if the write fails the object
     * still reads as visualized even though its file does not.
     */
    suspend fun setEventVisualized(eventWrapper: EventWrapper): Flow<DataState<EventWrapper>> = flow {
        val eventFilePath = eventWrapper.filePath

        if (eventFilePath.isNullOrEmpty()) {
            emit(DataState.Error(IllegalArgumentException("Event wrapper has no file path set")))
            return@flow
        }

        emit(DataState.Loading)
        eventWrapper.visualized = true
        try {
            emit(DataState.Success(updateEventWrapper(eventWrapper)))
        } catch (e: Exception) {
            emit(DataState.Error(e))
        }
    }

    /**
     * There is no catch here, so an exception while reading the folder ends the flow for the
     * collector. The read also deletes expired events as a side effect.
     */
    suspend fun getAll(): Flow<DataState<EventList>> = flow {
        emit(DataState.Loading)

        emit(DataState.Success(syncGetAll()))
    }

    /**
     * The event JSON is stored under DATA_ALARM. Parse failures return an Error without a
     * FailedEvent, so nothing is queued for retry. A parsed event is downloaded with
     * considerFailure set, so a failed request is saved for retry.
     */
    fun download(firebaseMessageData: Map<String, String>): EventResource {
        val json = firebaseMessageData[FirebaseMessageDataKeys.DATA_ALARM]
        if (json.isNullOrEmpty()) {
            return EventResource.Error(
                IllegalArgumentException("Empty or null event json")
            )
        } else {
            val event = createEventWrapperFromJson(json) ?: return EventResource.Error(
                IllegalArgumentException("Could not parse json")
            )

            return download(event, true)
        }
    }

    /**
     * considerFailure is false, so a repeated failure does not save another FailedEvent. The
     * caller gets the FailedEvent back in the Error.
     */
    fun syncDownloadFailedEvent(failedEvent: FailedEvent): EventResource {
        return download(failedEvent.alarm, false)
    }

    /**
     * syncGetAll has already removed expired events. This deletes the rest and then clears the
     * stored failed events.
     */
    @Suppress("unused")
    fun syncDeleteAll() {
        syncGetAll().list.forEach { eventWrapper ->
            delete(eventWrapper)
        }
        failedEventRepository.removeAll()
    }

    /**
     * An event counts as deleted once its JSON file is removed, even if deleting its image fails.
     */
    suspend fun deleteBatch(eventsToDelete: List<EventWrapper>): Flow<DataState<List<EventWrapper>>> = flow {
        emit(DataState.Loading)
        val deleted = mutableListOf<EventWrapper>()
        eventsToDelete.forEach { eventWrapper ->
            if (delete(eventWrapper)) {
                deleted.add(eventWrapper)
            }
        }

        emit(DataState.Success(deleted))
    }

    /**
     * Plates are compared in uppercase, so "abc1234" matches "ABC1234". Only alarm and tracking
     * events are marked. A failed write is logged and the loop moves on to the remaining events.
     */
    fun syncMarkFinished(data: Map<String, String>) {
        val plate = data[FirebaseMessageDataKeys.DATA_PLATE]?.uppercase() ?: run {
            Logger.e(TAG, "Cannot mark monitoring finished. Received plate is null")
            return
        }

        val eventTypesToFinish = listOf(EventModel.EVENT_TYPE_ALARM, EventModel.EVENT_TYPE_TRACKING)

        syncGetAll().list.forEach { eventWrapper ->
            val plateFromEvent = eventWrapper.data.plate?.uppercase()
            if (plateFromEvent == plate && eventWrapper.data.eventType in eventTypesToFinish) {
                eventWrapper.finished = true
                try {
                    updateEventWrapper(eventWrapper)
                } catch (e: Exception) {
                    Logger.e(TAG, "Failed to mark event as finished", e)
                }
            }
        }
    }

    /**
     * Files that cannot be decoded are deleted inside getEventWrapperFromFile. An expired event is
     * left out of the result even if deleting it fails. Wrappers whose visualized is null are kept
     * but not counted.
     */
    private fun syncGetAll(): EventList {
        var nonVisualizedCount = 0
        val wrappers = mutableListOf<EventWrapper>()

        val currentTimestamp = System.currentTimeMillis()
        File(FileUtils.getFilesDir(context), EVENT_BACKUP_FOLDER).listFiles()?.forEach { eventFile ->
            getEventWrapperFromFile(eventFile)?.let { eventWrapper ->
                var isExpired = eventWrapper.data.hasExpiredTtl(currentTimestamp)

                // An empty image path counts as no image. Only a non-empty path whose file is gone
                // makes the event expire.
                eventWrapper.data.imageFilePath?.let { imageFilePath ->
                    if (imageFilePath.isNotEmpty() && !File(imageFilePath).exists()) {
                        Logger.e(TAG, "Event has image file path, but the file does not exist. Image: $imageFilePath")
                        isExpired = true
                    }
                }

                if (isExpired) {
                    @Suppress("unused")
                    delete(eventWrapper)
                } else {
                    eventWrapper.visualized?.let {
                        if (!it) {
                            nonVisualizedCount += 1
                        }
                    }
                    wrappers.add(eventWrapper)
                }
            }
        }

        //
        // Return a new copy of EventList, after sorting it
        //
        return EventList(sortEventList(wrappers).toMutableList(), nonVisualizedCount)
    }

    /**
     * The TTL check comes first, so expired events do not use up a notification id. The id is set
     * on the event object before the request, so the FailedEvent built on failure wraps an event
     * that already has it.
     */
    private fun download(event: EventWrapper, considerFailure: Boolean): EventResource {

        val url = createUrl(event.data.urlJson)

        if (event.data.hasExpiredTtl(System.currentTimeMillis())) {
            return EventResource.Error(
                TtlExpiredException(),
                FailedEvent(url, event)
            )
        }

        event.notificationId = notificationRepository.getNextNotificationId()

        try {
            // execute() runs the request synchronously on the calling thread.
            val response = eventService.getOccurrenceDetails(url).execute()

            // A non-success response or a missing body is turned into an exception. It then takes
            // the same path as network errors: it is logged, saved if considerFailure is set, and
            // returned as Error.
            if (!response.isSuccessful || response.body() == null) {
                throw Exception(
                    "Download request failed. Code: " +
                            "${response.code()}.\nError body:${response.errorBody()?.string()}",
                )
            }

            val occurrenceList = response.body()
            // Each returned occurrence is merged into the matching occurrence of the event by id.
            occurrenceList?.forEach { occurrence ->
                replaceDetails(event, occurrence)
            }

            val imageUrl = event.data.urlImage
            // Image problems never fail the download. In each failure branch the event is still
            // stored, just without an imageFilePath.
            val eventFile = if (imageUrl != null) {
                val imageRequestUrl = createUrl(imageUrl)
                try {
                    val imageResponse = eventService.getImage(imageRequestUrl).execute()
                    if (imageResponse.isSuccessful) {
                        insert(event, imageResponse.body())
                    } else {
                        Logger.e(TAG, "Failed to download image. Ignoring")
                        // The unused error body is closed so the response resources are released.
                        imageResponse.errorBody()?.close()
                        insert(event, null)
                    }
                } catch (e: Exception) {
                    Logger.e(TAG, "Exception when trying to download image. Ignoring", e)
                    insert(event, null)
                }
            } else {
                insert(event, null)
            }

            // insert wrote the JSON before this line, so the stored JSON does not contain this
            // path. getEventWrapperFromFile sets filePath again from the file's location on every
            // read.
            event.filePath = eventFile.absolutePath

            return EventResource.Success(event)
        } catch (e: Exception) {
            Logger.e(TAG, "Failed to download details. Url: ${UrlFilter.filter(url)}", e)
            val failedEvent = FailedEvent(url, event)
            if (considerFailure) {
                try {
                    // A failure to save is only logged, so the caller still receives the Error
                    // with its FailedEvent.
                    failedEventRepository.saveFailedEvent(failedEvent)
                } catch (e: Exception) {
                    Logger.e(TAG, "Failed to save failedEvent", e)
                }
            }

            return EventResource.Error(e, failedEvent)
        }
    }

    /**
     * Any exception from Gson or from building the wrapper yields null, which download reports as
     * "Could not parse json".
     */
    private fun createEventWrapperFromJson(json: String): EventWrapper? {
        return try {
            EventWrapper(gson.fromJson(json, EventModel::class.java))
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Only the first occurrence with the same id is changed. Description and procedure are always
     * overwritten, even with null, but the vehicle is replaced only when a new one is given. Ids
     * with no match are ignored.
     */
    private fun replaceDetails(event: EventWrapper, occurrenceModel: OccurrenceModel) {
        val occurrences = event.data.occurrences
        if (occurrences == null) {
            Logger.e(TAG, "Cannot replace occurrence details. Event occurrences are null")
            return
        }

        for (occurrence in occurrences) {
            if (occurrence.id == occurrenceModel.id) {
                occurrence.description = occurrenceModel.description
                occurrence.procedure = occurrenceModel.procedure
                occurrenceModel.vehicle?.let {
                    occurrence.vehicle = it
                }
                break
            }
        }
    }

    /**
     * The image is written before the JSON, so a saved image's path is included in the stored
     * event. An image write failure is logged and swallowed, leaving imageFilePath unset. Folder
     * or event file creation failures throw and make download return an Error.
     */
    private fun insert(event: EventWrapper, responseBody: ResponseBody?): File {
        val backupFolder = getBackupFolder()
        if (!backupFolder.exists()) {
            if (!backupFolder.mkdirs()) {
                throw IOException("Unable to create event backup folder")
            }
        }

        // One timestamp names both files, pairing the image with its event file.
        val timestamp = System.currentTimeMillis().toString()

        val backupImageFolder = File(FileUtils.getFilesDir(context), IMAGE_BACKUP_FOLDER)
        if (!backupImageFolder.exists() && !backupImageFolder.mkdirs()) {
            throw IOException("Unable to create image backup folder")
        }

        if (responseBody != null) {
            val destinationFileName = "$IMAGE_BACKUP_FOLDER/$timestamp"
            val destinationFile = File(FileUtils.getFilesDir(context), destinationFileName)
            val inputStream = responseBody.byteStream()
            try {
                FileOutputStream(destinationFile).use { output ->
                    val buffer = ByteArray(4096)
                    var count: Int
                    while (inputStream.read(buffer).also { count = it } != -1) {
                        output.write(buffer, 0, count)
                    }
                    output.flush()
                    event.data.imageFilePath = destinationFile.absolutePath
                }
            } catch (ex: Exception) {
                Logger.e(TAG, "Failed to save image file")
            } finally {
                responseBody.close()
            }

        } else {
            Logger.e(TAG, "ImageResponseBody was null. Not creating image file")
        }

        // For example, a timestamp of 12345 gives "alarms/12345.json" and the image "img/12345".
        val relativePath = "$EVENT_BACKUP_FOLDER/$timestamp.$EVENT_BACKUP_FILE_EXTENSION"

        val eventFile = File(FileUtils.getFilesDir(context), relativePath)
        if (!eventFile.exists()) {
            if (!eventFile.createNewFile()) {
                throw IOException("Unable to create file")
            }
        }

        // FileWriter with append false truncates the file, so the file holds only the latest JSON.
        BufferedWriter(FileWriter(eventFile, false)).use { fileWriter ->
            fileWriter.write(gson.toJson(event))
        }

        return eventFile
    }

    /**
     * Unlike insert, an image write failure here is rethrown after the body is closed. The new
     * image gets a fresh timestamp name, and the previous imageFilePath is replaced on the model.
     */
    private fun update(event: EventWrapper, imageResponseBody: ResponseBody?): EventWrapper {
        if (event.filePath.isNullOrEmpty()) {
            Logger.e(TAG, "Cannot update. Event wrapper file path is null or empty")
            return event
        }

        val timestamp = System.currentTimeMillis().toString()

        if (imageResponseBody != null) {
            val destinationFile = File(FileUtils.getFilesDir(context), "$IMAGE_BACKUP_FOLDER/$timestamp")
            val inputStream = imageResponseBody.byteStream()
            try {
                FileOutputStream(destinationFile).use { outputStream ->
                    val buffer = ByteArray(4096)
                    var count: Int
                    while (inputStream.read(buffer).also { count = it } != -1) {
                        outputStream.write(buffer, 0, count)
                    }
                    outputStream.flush()
                    event.data.imageFilePath = destinationFile.absolutePath
                }
            } catch (e: Exception) {
                Logger.e(TAG, "Failed to save image file (update)")
                throw e
            } finally {
                imageResponseBody.close()
            }
        } else {
            Logger.e(TAG, "ImageResponseBody was null. Not creating image file")
        }

        return updateEventWrapper(event)
    }

    /**
     * Callers check filePath first. If it is null, the NullPointerException from the non-null
     * assertion is logged and rethrown like any write failure. The whole file is replaced with the
     * current state of the wrapper.
     */
    private fun updateEventWrapper(event: EventWrapper): EventWrapper {
        try {
            val destinationFile = File(event.filePath!!)
            BufferedWriter(FileWriter(destinationFile, false)).use { fileWriter ->
                fileWriter.write(gson.toJson(event))
            }
        } catch (e: Exception) {
            Logger.e(TAG, "Failed to update event file", e)
            throw e
        }
        return event
    }

    private fun getBackupFolder(): File {
        return File(FileUtils.getFilesDir(context), EVENT_BACKUP_FOLDER)
    }

    /**
     * Unvisualized events come first, then newer capture times before older ones. For example, if
     * o1 is 5 s later than o2, diff is positive and -1 puts o1 first. An event with an unparsable
     * date sorts before a dated one. A null visualized throws at the non-null assertions.
     */
    private fun sortEventList(list: List<EventWrapper>): List<EventWrapper> {
        return list.sortedWith { o1, o2 ->
            if (!o1.visualized!! && o2.visualized!!) {
                return@sortedWith -1
            } else if (o1.visualized!! && !o2.visualized!!) {
                return@sortedWith 1
            } else {
                val date1 = DateTimeUtils.getDateFromString(o1.data.captureTime)
                val date2 = DateTimeUtils.getDateFromString(o2.data.captureTime)

                if (date1 != null && date2 != null) {
                    val diff = date1.time - date2.time
                    return@sortedWith if (diff > 0) {
                        -1
                    } else if (diff < 0) {
                        1
                    } else {
                        0
                    }
                } else if (date1 != null) {
                    return@sortedWith 1
                } else if (date2 != null) {
                    return@sortedWith -1
                }
            }

            0
        }
    }

    /**
     * The event file is deleted first. If that fails, the image is kept and false is returned. An
     * image that cannot be deleted is only logged, and the result is still true.
     */
    @Suppress("unused")
    private fun delete(eventWrapper: EventWrapper): Boolean {
        val filePath = eventWrapper.filePath
        if (filePath == null) {
            Logger.e(TAG, "Cannot delete eventWrapper. No file path set")
            return false
        }

        val eventFile = File(filePath)

        if (!eventFile.delete()) {
            Logger.e(TAG, "Failed to delete event file ${eventFile.absolutePath}")
            return false
        }

        eventWrapper.data.imageFilePath?.let { imagePath ->
            val image = File(imagePath)
            if (!image.delete()) {
                Logger.e(TAG, "Failed to delete image file ${image.absolutePath}")
            }
        }

        return true
    }

    /**
     * Lines are joined without separators. This is enough for the single-line JSON that Gson
     * writes, where newlines inside strings are escaped. Parse errors are swallowed, and a file
     * that yields no wrapper is deleted so later reads skip it.
     */
    private fun getEventWrapperFromFile(eventFile: File): EventWrapper? {
        if (!eventFile.exists()) {
            return null
        }

        var decoded: EventWrapper? = null
        var line: String?
        var fileContent: String
        BufferedReader(FileReader(eventFile)).use { fileReader ->
            fileContent = ""
            while (fileReader.readLine().also { line = it } != null) {
                fileContent += line
            }
        }

        try {
            decoded = gson.fromJson(fileContent, EventWrapper::class.java)
        } catch (ex: Exception) {
        }

        if (decoded == null) {
            Logger.e(TAG, "Decoded eventWrapper was null. Deleting file ${eventFile.absolutePath}")
            if (!eventFile.delete()) {
                Logger.e(TAG, "Failed to delete event file ${eventFile.absolutePath}")
            }
        } else {
            // filePath is taken from the file's real location, whatever value the stored JSON
            // held.
            decoded.filePath = eventFile.absolutePath
        }

        return decoded
    }

    /**
     * A leading "/" is dropped and the base URL is prefixed. A base of "B/" and a path of "/x"
     * give "B/x". Any other URL is returned unchanged.
     */
    internal fun createUrl(url: String): String {
        var localUrl = url
        if (url.indexOf("/") == 0) {
            localUrl = baseUrlRepository.getBaseUrl() + url.substring(1)
        }

        return localUrl
    }
}
