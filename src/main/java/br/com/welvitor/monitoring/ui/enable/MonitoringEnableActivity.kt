/*
 * Supplies the inherited EnableAppActivity with this app's identity: a display name read from
 * string resources, and an EnableAppInfo that combines the build's application ID and version code
 * with a fixed name and the EventActivity class.
 */
package br.com.welvitor.monitoring.ui.enable

import br.com.welvitor.lib.ui.activity.enableapp.EnableAppActivity
import br.com.welvitor.lib.ui.activity.enableapp.EnableAppInfo
import br.com.welvitor.monitoring.BuildConfig
import br.com.welvitor.monitoring.R
import br.com.welvitor.monitoring.repository.SettingsRepository
import br.com.welvitor.monitoring.ui.event.EventActivity
import javax.inject.Inject

class MonitoringEnableActivity : EnableAppActivity() {
    @Inject
    lateinit var settingsRepository: SettingsRepository

    override fun getAppName(): String = getString(R.string.app_name)

    override fun getEnableAppInfo() =
        EnableAppInfo(
            BuildConfig.APPLICATION_ID,
            BuildConfig.VERSION_CODE,
            APP_NAME,
            EventActivity::class.java
        )

    companion object {
        // A fixed name passed into EnableAppInfo, kept apart from the localized display name that
        // getAppName returns.
        const val APP_NAME = "monitoramento"
    }
}
