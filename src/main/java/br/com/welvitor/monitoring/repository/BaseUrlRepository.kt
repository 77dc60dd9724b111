/*
 * Reads the stored base URL, passes it through EnableAppActivity.verifyBaseUrlIntegrity, and falls
 * back to a loopback default when that returns null or an empty string. baseUrlIsValid treats that
 * default as "not configured".
 */
package br.com.welvitor.monitoring.repository

import android.content.Context
import android.content.SharedPreferences

import br.com.welvitor.lib.ui.activity.enableapp.EnableAppActivity
import br.com.welvitor.monitoring.di.SharedPreferencesModule

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Named

class BaseUrlRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    @Named(SharedPreferencesModule.MAIN_SHARED_PREFERENCES) private val sharedPreferences: SharedPreferences
) {

    fun getBaseUrl(): String {
        return EnableAppActivity.verifyBaseUrlIntegrity(
            context,
            sharedPreferences.getString("baseUrl", "")
        )?.takeIf { it.isNotEmpty() } ?: DEFAULT_BASE_URL
    }

    fun baseUrlIsValid(baseUrl: String): Boolean {
        // A value from getBaseUrl therefore counts as valid only when it is not the fallback.
        return baseUrl.isNotEmpty() && baseUrl != DEFAULT_BASE_URL
    }

    companion object {
        private const val DEFAULT_BASE_URL = "http://127.0.0.1/"
    }
}
