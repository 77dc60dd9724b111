/*
 * Builds the diagnostic record handed to the logger. It combines the app id, the build number, and
 * the Android SDK level and release name with an optional push token. A custom map adds the
 * device's background-data restriction state and the given settings object.
 */
package br.com.welvitor.monitoring.util

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import br.com.welvitor.lib.logger.Logger
import br.com.welvitor.monitoring.BuildConfig
import br.com.welvitor.monitoring.model.Settings
import java.util.HashMap

object LogInfoCreator {
    fun createLogInfo(context: Context, firebaseToken: String?, settings: Settings): Logger.LogInfo {
        val customData = HashMap<String, Any>()

        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Maps the system background-data restriction constant to a readable name. Any value other
        // than the three known constants is logged as an empty string.
        val restrictBackgroundStatus =
            when (connectivityManager.restrictBackgroundStatus) {
                ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED -> "RESTRICT_BACKGROUND_STATUS_DISABLED"
                ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED -> "RESTRICT_BACKGROUND_STATUS_ENABLED"
                ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED -> "RESTRICT_BACKGROUND_STATUS_WHITELISTED"
                else -> ""
            }

        customData.put("restrictBackgroundStatus", restrictBackgroundStatus)
        customData.put("settings", settings)

        return Logger.LogInfo(
            packageName = BuildConfig.APPLICATION_ID,
            versionCode = BuildConfig.VERSION_CODE,
            sdkLevel = Build.VERSION.SDK_INT,
            sdkName = Build.VERSION.RELEASE,
            firebaseToken = firebaseToken,
            customData = customData
        )
    }
}
