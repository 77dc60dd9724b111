/*
 * Remembers the last update download in a private preferences file and fetches the required app
 * version from a remote API. saveDownload stores the id and version code. getLastDownload reads
 * them back and treats -1 in either key as no download. getRequiredVersion wraps the API call in a
 * cold Flow that emits Loading and then Success or Error.
 */
package br.com.welvitor.monitoring.repository

import android.content.Context
import android.content.SharedPreferences
import br.com.welvitor.monitoring.util.DataState
import br.com.welvitor.monitoring.retrofit.version.AppVersionApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

class UpdateRepository(
    context: Context,
    private val versionApi: AppVersionApi
) {
    private val sharedPrefs: SharedPreferences =
        context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * apply writes in the background, so a failed write is not reported here.
     */
    fun saveDownload(update: Update.Download) {
        sharedPrefs
            .edit()
            .putLong(SHARED_PREFS_KEY_LAST_ID, update.id)
            .putInt(SHARED_PREFS_KEY_LAST_VERSION_CODE, update.versionCode)
            .apply()
    }

    fun getLastDownload(): Update {
        val lastDownloadId = sharedPrefs.getLong(SHARED_PREFS_KEY_LAST_ID, -1)
        val lastVersionCode = sharedPrefs.getInt(SHARED_PREFS_KEY_LAST_VERSION_CODE, -1)
        return if (lastDownloadId == -1L || lastVersionCode == -1)
            Update.NoDownload
        else
            Update.Download(lastDownloadId, lastVersionCode)
    }

    /**
     * Any exception thrown after Loading has been emitted, including from the API call, is emitted
     * as an Error instead of ending the flow with that exception.
     */
    fun getRequiredVersion(): Flow<DataState<Int>> = flow {
        try {
            getAppVersion(this)
        } catch (e: Exception) {
            emit(DataState.Error(e))
        }
    }

    private suspend fun getAppVersion(
        flowCollector: FlowCollector<DataState<Int>>
    ) {
        flowCollector.emit(DataState.Loading)
        val result = versionApi.get()
        flowCollector.emit(DataState.Success(result))
    }

    companion object {
        private const val SHARED_PREFS_NAME = "self_update"
        private const val SHARED_PREFS_KEY_LAST_ID = "last_id"
        private const val SHARED_PREFS_KEY_LAST_VERSION_CODE = "last_version_code"
    }
}
