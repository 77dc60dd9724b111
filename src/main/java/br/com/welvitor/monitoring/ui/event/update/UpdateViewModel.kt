/*
 * Compares the version code required by the server with this build's version code and, when an
 * update is needed, downloads the matching APK through the system DownloadManager. Each stage is
 * posted to _event and exposed read-only as event. checkForUpdates collects the repository's
 * version flow, and a Success result runs the version comparisons. downloadUpdate then either
 * resumes tracking a download the repository already recorded for that version or enqueues a new
 * one and saves its id. One polling coroutine, held in downloadObservingJob, queries that download
 * about every 10 ms and posts progress, then the ready file or a failure. Events use postValue
 * because they are sent from IO-dispatcher coroutines.
 */
package br.com.welvitor.monitoring.ui.event.update

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.welvitor.lib.logger.Logger
import br.com.welvitor.monitoring.util.DataState
import br.com.welvitor.lib.util.SingleLiveEvent
import br.com.welvitor.monitoring.BuildConfig
import br.com.welvitor.monitoring.R
import br.com.welvitor.monitoring.repository.Update
import br.com.welvitor.monitoring.repository.UpdateRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class UpdateViewModel @Inject constructor(
    private val repository: UpdateRepository,
    @ApplicationContext private val context: Context
) : ViewModel() {

    private val downloadManager: DownloadManager =
        context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    /**
     * Holds the polling coroutine; observeDownload cancels the previous one before replacing it,
     * so at most one download is polled at a time.
     */
    private var downloadObservingJob: Job? = null

    private val _event = SingleLiveEvent<UpdateEvent>()
    val event: LiveData<UpdateEvent>
        get() = _event

    /**
     * Clears the app-specific Downloads directory where downloadUpdate stores APKs; nothing
     * happens when that directory is null.
     */
    fun deleteDownloadFiles() {
        context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.deleteRecursively()
    }

    /**
     * The flow is launched in this coroutine's scope, which is a child of viewModelScope, so
     * collection stops when the ViewModel is cleared.
     */
    fun checkForUpdates() {
        viewModelScope.launch(Dispatchers.IO) {
            repository.getRequiredVersion()
                .onEach(::onVersionState)
                .launchIn(this)
        }
    }

    /**
     * Loading and Error map straight to events; only Success goes on to the version comparison.
     */
    @VisibleForTesting
    internal fun onVersionState(state: DataState<Int>) = when (state) {
        DataState.Loading -> _event.postValue(UpdateEvent.CheckingForUpdate)
        is DataState.Error -> _event.postValue(UpdateEvent.UpdateCheckFailed)
        is DataState.Success -> checkIfAppToUpdate(state.data)
    }

    /**
     * Branch order decides the outcome: build 12 with required 10 posts AppWithVersionAbove and
     * logs without downloading, build 9 with required 10 downloads version 10, and build 10 with
     * required 10 posts AppIsUpToDate in a release build but downloads 10 again in a debug build.
     */
    private fun checkIfAppToUpdate(requiredVersion: Int) = when {
        appAboveRequiredVersion(requiredVersion) -> {
            _event.postValue(UpdateEvent.AppWithVersionAbove)
            Logger.e(
                TAG,
                "Application version (${BuildConfig.VERSION_CODE}) above the version required by the server ($requiredVersion)"
            )
        }
        appIsNewerThanRequiredVersionAndShouldOverrideApk(requiredVersion) ->
            downloadUpdate(BuildConfig.VERSION_CODE)
        shouldUpdateToRequiredVersion(requiredVersion) ->
            downloadUpdate(requiredVersion)
        else -> _event.postValue(UpdateEvent.AppIsUpToDate)
    }

    private fun shouldUpdateToRequiredVersion(requiredVersion: Int) =
        appIsOlderThanRequiredVersion(requiredVersion) || appShouldOverrideCurrentApk(
            requiredVersion
        )

    @SuppressLint("Range")
    private fun downloadUpdate(versionCode: Int) {
        // Reuses the saved download only when it is for the same version and the status check
        // either found the finished file or resumed polling; a different version, a missing row, a
        // failure or a deleted file leads to a fresh request.
        val lastDownload = repository.getLastDownload()
        if (lastDownload is Update.Download && lastDownload.versionCode == versionCode && checkForDownloadStatusAndResume(
                lastDownload
            )
        ) return

        val downloadUri = createApkDownloadUri(versionCode)

        // The file is stored in the app's external Downloads directory under the URL's last path
        // segment, which is the directory deleteDownloadFiles clears.
        val request = DownloadManager.Request(downloadUri)
            .setTitle(context.getString(R.string.app_name))
            .setMimeType(APK_MIME)
            .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, downloadUri.lastPathSegment)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

        val downloadId = downloadManager.enqueue(request)

        // The id is saved before polling starts so that a later check can find and resume this
        // download.
        repository.saveDownload(Update.Download(downloadId, versionCode))

        _event.postValue(UpdateEvent.DownloadStarted)

        observeDownload(downloadId)
    }

    @Suppress("SameParameterValue")
    @SuppressLint("Range")
    private fun checkForDownloadStatusAndResume(lastDownload: Update.Download): Boolean {
        // Returns true only after posting an event. That is UpdateReady for a successful download
        // whose file still exists, or DownloadStarted plus polling for a paused, pending or
        // running one. A successful row whose file is gone returns false.
        val cursor = downloadManager.query(DownloadManager.Query().setFilterById(lastDownload.id))

        if (cursor.moveToFirst()) {
            val currentStatus = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
            if (currentStatus == DownloadManager.STATUS_SUCCESSFUL) {
                val file = getFileFromCursor(cursor)
                if (file.exists()) {
                    _event.postValue(
                        UpdateEvent.UpdateReady(file, APK_MIME)
                    )
                    cursor.close()
                    return true
                }
            }

            if (downloadStatusIsObservable(currentStatus)) {
                _event.postValue(UpdateEvent.DownloadStarted)

                observeDownload(lastDownload.id)
                cursor.close()
                return true
            }
        }
        cursor.close()
        return false
    }

    private fun downloadStatusIsObservable(status: Int) =
        status == DownloadManager.STATUS_PAUSED || status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING

    @SuppressLint("Range")
    private fun getFileFromCursor(cursor: Cursor): File {
        val localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))
        val filePath = localUri.substring("file://".length)
        return File(filePath)
    }

    private fun observeDownload(downloadId: Long) {
        downloadObservingJob?.cancel()

        downloadObservingJob = viewModelScope.launch(Dispatchers.IO) {
            // Loops until the job is cancelled, either by processDownloadStatus on a final state,
            // by a newer observeDownload, or when viewModelScope is cleared.
            while (isActive) {
                processDownloadStatus(downloadId)
            }
        }
    }

    @SuppressLint("Range")
    private suspend fun processDownloadStatus(downloadId: Long) {
        val cursor = downloadManager.query(DownloadManager.Query().setFilterById(downloadId))
        // Every path closes the cursor and ends in the delay, also when the entry is gone.
        if (!cursor.moveToFirst()) {
            cursor.close()
            delay(10) // avoiding tight loop
            return
        }

        val totalSize = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
        val bytesSoFar = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
        // Progress is a whole percentage, so 3,500,000 of 7,000,000 bytes gives 50; the guard
        // skips rows whose total size is not yet positive, which also avoids dividing by zero.
        if (totalSize > 0 && bytesSoFar > 0) {
            val progress = (bytesSoFar * 100 / totalSize).toInt()
            _event.postValue(UpdateEvent.DownloadProgress(progress))
        }

        when (cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))) {
            DownloadManager.STATUS_SUCCESSFUL -> {
                val file = getFileFromCursor(cursor)
                // If the file is missing after success, nothing is posted and polling continues.
                if (file.exists()) {
                    _event.postValue(
                        UpdateEvent.UpdateReady(file, APK_MIME)
                    )
                    // The job cancels itself here, so the delay at the end of this call throws
                    // CancellationException and ends the loop.
                    downloadObservingJob?.cancel()
                }
            }
            DownloadManager.STATUS_FAILED -> {
                _event.postValue(UpdateEvent.DownloadFailed)
                downloadObservingJob?.cancel()
            }
        }
        cursor.close()
        delay(10) // avoiding tight loop
    }

    private fun createApkDownloadUri(versionCode: Int): Uri {
        // The version code fills the %1$d placeholder as a decimal number, so version 42 gives a
        // file name ending in "-42.apk".
        val uri = String.format(DOWNLOAD_URL, versionCode)
        return Uri.parse(uri)
    }

    private fun appAboveRequiredVersion(requiredVersion: Int) =
        BuildConfig.VERSION_CODE > requiredVersion

    private fun appIsOlderThanRequiredVersion(requiredVersion: Int) =
        BuildConfig.VERSION_CODE < requiredVersion

    private fun appIsNewerThanRequiredVersionAndShouldOverrideApk(requiredVersion: Int) =
        false

    /**
     * Only debug builds treat an equal version code as needing a new download.
     */
    private fun appShouldOverrideCurrentApk(requiredVersion: Int) =
        (BuildConfig.DEBUG && BuildConfig.VERSION_CODE == requiredVersion)

    companion object {
        private const val TAG = "UpdateViewModel"
        private const val APK_MIME = "application/vnd.android.package-archive"
        private const val DOWNLOAD_URL = "https://downloads.example/apk/alarmes-%1\$d.apk"
    }
}
