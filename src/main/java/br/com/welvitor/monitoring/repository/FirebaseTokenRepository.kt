package br.com.welvitor.monitoring.repository

import android.content.SharedPreferences
import br.com.welvitor.monitoring.di.SharedPreferencesModule

import javax.inject.Inject
import javax.inject.Named

class FirebaseTokenRepository @Inject constructor(
    @Named(SharedPreferencesModule.MAIN_SHARED_PREFERENCES) private val sharedPreferences: SharedPreferences
) {

    private var cachedToken: String? = null

    fun saveToken(token: String) {
        sharedPreferences.edit().putString(TOKEN_KEY, token).apply()
        cachedToken = token
    }

    /**
     * The first stored token read is cached, and saveToken replaces the cache. Returns an empty
     * string, uncached, while nothing is stored.
     */
    fun getToken(): String {
        return cachedToken ?: sharedPreferences.getString(TOKEN_KEY, "").also {
            if (!it.isNullOrEmpty()) cachedToken = it
        } ?: ""
    }

    companion object {
        private const val TOKEN_KEY = "fb_token"
    }
}
