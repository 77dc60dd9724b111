/*
 * Stand-in for the maker's library (br.com.welvitor.lib), which no registry serves: a small
 * working replacement with only the members this app calls. See README, "stubs/".
 */
package br.com.welvitor.lib.network.test

import androidx.annotation.StringRes
import br.com.welvitor.lib.network.Host

class AppInfo(val versionCode: Int, val versionName: String, val sdk: Int)

/** The outcome of a connection test. */
sealed class HostStatus {
    class CityConnectionSuccessful(val host: Host) : HostStatus()
    class CityConnectionFailed(val exception: Exception?) : HostStatus()
}

/** What the connection test tries: each host with the city's suffix. */
class HostTestConfiguration private constructor(
    val hosts: List<Host>,
    val citySuffix: String,
    val firebaseToken: String?,
    val appName: String?,
    @StringRes val connectionFailedDialogMessage: Int?,
    val appInfo: AppInfo?
) {
    class Builder(private val hosts: List<Host>) {
        private var citySuffix = ""
        private var firebaseToken: String? = null
        private var appName: String? = null
        private var connectionFailedDialogMessage: Int? = null
        private var appInfo: AppInfo? = null

        fun setCitySuffix(citySuffix: String) = apply { this.citySuffix = citySuffix }
        fun setFirebaseToken(firebaseToken: String) = apply { this.firebaseToken = firebaseToken }
        fun setAppName(appName: String) = apply { this.appName = appName }
        fun setConnectionFailedDialogMessage(@StringRes message: Int) = apply { connectionFailedDialogMessage = message }
        fun setAppInfo(appInfo: AppInfo) = apply { this.appInfo = appInfo }
        fun build() = HostTestConfiguration(hosts, citySuffix, firebaseToken, appName, connectionFailedDialogMessage, appInfo)
    }
}
