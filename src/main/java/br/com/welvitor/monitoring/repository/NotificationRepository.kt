/*
 * Hands out notification ids one above the last stored value, kept in the "notifications"
 * SharedPreferences, and wraps back to 1.
 */
package br.com.welvitor.monitoring.repository

import android.content.SharedPreferences

import javax.inject.Inject
import javax.inject.Named

class NotificationRepository @Inject constructor(
    @Named(NOTIFICATIONS_SHARED_PREFERENCES_NAME) private val notificationSharedPreferences: SharedPreferences,
) {

    fun getNextNotificationId(): Int {
        val id = notificationSharedPreferences.getInt(PREFERENCES_LAST_NOTIFICATION_ID, 0) + 1
        // Example: stored 0 gives 1. Stored Int.MAX_VALUE - 1 gives Int.MAX_VALUE, which maps to
        // 1, so ids stay within 1 to Int.MAX_VALUE - 1.
        val nextId = when (id) {
            Int.MAX_VALUE -> 1
            else -> id
        }
        // apply updates the in-memory value at once and writes to disk later, so the next call in
        // this process reads the new id.
        notificationSharedPreferences.edit().putInt(PREFERENCES_LAST_NOTIFICATION_ID, nextId)
            .apply()
        return nextId
    }

    companion object {
        const val NOTIFICATIONS_SHARED_PREFERENCES_NAME = "notifications"
        const val PREFERENCES_LAST_NOTIFICATION_ID = "last_notification_id"
    }
}
