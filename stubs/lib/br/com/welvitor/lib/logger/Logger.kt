/*
 * Stand-in for the maker's library (br.com.welvitor.lib), which no registry serves: a small
 * working replacement with only the members this app calls. See README, "stubs/".
 */
package br.com.welvitor.lib.logger

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/** Logs to logcat and to one file a day in the app's files/logs folder; errors also go to Crashlytics. */
object Logger {

    private var logFolder: File? = null
    private var appName = ""
    private var maxDays = 0
    private var crashlytics: FirebaseCrashlytics? = null

    fun init(context: Context, appName: String, maxDays: Int) {
        this.appName = appName
        this.maxDays = maxDays
        logFolder = File(context.filesDir, "logs").apply { mkdirs() }
    }

    fun getLogFiles(): List<File> = logFolder?.listFiles()?.sortedBy { it.name } ?: emptyList()

    /** Drops the log files not written to in the last maxDays days. */
    fun clearLogFiles() {
        val limit = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(maxDays.toLong())
        getLogFiles().filter { it.lastModified() < limit }.forEach { it.delete() }
    }

    fun setFirebaseCrashlytics(crashlytics: FirebaseCrashlytics) {
        this.crashlytics = crashlytics
    }

    fun d(tag: String, message: String?, throwable: Throwable? = null) {
        Log.d(tag, message.orEmpty(), throwable)
        write("D", tag, message, throwable)
    }

    fun i(tag: String, message: String?, throwable: Throwable? = null) {
        Log.i(tag, message.orEmpty(), throwable)
        write("I", tag, message, throwable)
    }

    fun e(tag: String, message: String?, throwable: Throwable? = null) {
        Log.e(tag, message.orEmpty(), throwable)
        write("E", tag, message, throwable)
        crashlytics?.run {
            log("$tag: $message")
            throwable?.let { recordException(it) }
        }
    }

    @Synchronized
    private fun write(level: String, tag: String, message: String?, throwable: Throwable?) {
        val folder = logFolder ?: return
        val now = Date()
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now)
        val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now)
        try {
            File(folder, "$appName-$day.log").appendText(
                "$time $level/$tag: $message\n" + (throwable?.let { Log.getStackTraceString(it) + "\n" } ?: "")
            )
        } catch (e: Exception) {
            Log.e("Logger", "Failed to write log file", e)
        }
    }

    /** What a log report says about the app and the device. */
    class LogInfo(
        val packageName: String,
        val versionCode: Int,
        val sdkLevel: Int,
        val sdkName: String,
        val firebaseToken: String?,
        val customData: Map<String, Any>
    ) {
        constructor(packageName: String, versionCode: Int, sdkVersion: Int, androidVersion: String, info: String) :
            this(packageName, versionCode, sdkVersion, androidVersion, null, mapOf("info" to info))
    }
}
