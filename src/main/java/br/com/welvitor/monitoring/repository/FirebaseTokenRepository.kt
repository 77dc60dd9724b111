package br.com.welvitor.monitoring.repository

import android.content.SharedPreferences

import javax.inject.Inject
import javax.inject.Named

class FirebaseTokenRepository @Inject constructor(
    @Named("main") private val sharedPreferences: SharedPreferences
) {

    private var cachedToken: String? = null

    fun saveToken(token: String) {
        sharedPreferences.edit().putString(TOKEN_KEY, token).apply()
    }

    /**
     * The first read is cached and saveToken does not update the cache. Returns an empty string
     * when nothing is stored.
     */
    fun getToken(): String {
        return cachedToken ?: sharedPreferences.getString(TOKEN_KEY, "").also {
            cachedToken = it
        } ?: ""
    }

    companion object {
        private const val TOKEN_KEY = "fb_token"
    }
}
