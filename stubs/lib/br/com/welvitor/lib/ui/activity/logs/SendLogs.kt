/*
 * Stand-in for the maker's library (br.com.welvitor.lib), which no registry serves: a small
 * working replacement with only the members this app calls. See README, "stubs/".
 */
package br.com.welvitor.lib.ui.activity.logs

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.welvitor.lib.logger.Logger
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch

sealed class SendLogsStatus {
    object Sending : SendLogsStatus()
    object Success : SendLogsStatus()
    class Error(val exception: Exception) : SendLogsStatus()
}

/**
 * The maker's log server can't be had: the logs are packed, with the LogInfo and the message, into
 * one zip in the app's cache (cache/logs/), which is what would be sent.
 */
class SendLogs {
    fun sendLogs(context: Context, appName: String, message: String, logInfo: Logger.LogInfo): Flow<SendLogsStatus> = flow {
        emit(SendLogsStatus.Sending)
        try {
            val folder = File(context.cacheDir, "logs").apply { mkdirs() }
            val report = File(folder, "$appName-${System.currentTimeMillis()}.zip")
            ZipOutputStream(report.outputStream()).use { zip ->
                zip.putNextEntry(ZipEntry("info.json"))
                zip.write(Gson().toJson(mapOf("message" to message, "logInfo" to logInfo)).toByteArray())
                Logger.getLogFiles().forEach { log ->
                    zip.putNextEntry(ZipEntry(log.name))
                    zip.write(log.readBytes())
                }
            }
            emit(SendLogsStatus.Success)
        } catch (e: Exception) {
            emit(SendLogsStatus.Error(e))
        }
    }
}

class SendLogsViewModel : ViewModel() {

    fun setPreferencesKeysOnCrashlytics(crashlytics: FirebaseCrashlytics, token: String, context: Context) {
        crashlytics.setUserId(token)
        crashlytics.setCustomKey("packageName", context.packageName)
    }

    fun sendLogs(context: Context, appName: String, message: String, logInfo: Logger.LogInfo) {
        val appContext = context.applicationContext
        viewModelScope.launch(Dispatchers.IO) {
            SendLogs().sendLogs(appContext, appName, message, logInfo).launchIn(this)
        }
    }
}
