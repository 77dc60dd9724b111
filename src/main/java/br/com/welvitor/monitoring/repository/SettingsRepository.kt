package br.com.welvitor.monitoring.repository

import android.content.SharedPreferences
import br.com.welvitor.monitoring.model.Settings
import br.com.welvitor.monitoring.util.DataState
import java.util.Date
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SettingsRepository @Inject constructor(
    @Named("settings") private val sharedPreferences: SharedPreferences
) {
    /**
     * One editor is created once and shared by every save; commit writes all four values
     * synchronously and returns whether it succeeded.
     */
    private val editor: SharedPreferences.Editor = sharedPreferences.edit()
    private fun syncSave(settings: Settings) =
        editor.putBoolean("alarm_enabled", settings.alarmEnabled)
            .putBoolean("alarm_vibration", settings.vibrationEnabled)
            .putInt("alarm_time", settings.alarmPlayTimes)
            .putString("silence_notifications", settings.silenceNotifications)
            .commit()

    fun getSettings(): Settings {
        return Settings(
            sharedPreferences.getBoolean("alarm_enabled", true),
            sharedPreferences.getBoolean("alarm_vibration", true),
            sharedPreferences.getInt("alarm_time", 30),
            getSilenceNotifications()
        )
    }

    /**
     * The stored silence date is returned only while it lies in the future; a past or unparsable
     * value reads as null, though the stored string is left in place.
     */
    private fun getSilenceNotifications(): String? {
        val silenceNotifications =
            sharedPreferences.getString("silence_notifications", Settings.DEFAULT_SILENCE_ALARM)
        if (silenceNotifications != null) {
            val date: Date? = Settings.parseSilenceNotificationsDateString(silenceNotifications)
            if (date != null && date.time > System.currentTimeMillis()) {
                return silenceNotifications
            }
        }
        return null
    }

    /**
     * Emits Loading, then Success with the given settings, or Error when commit returns false. The
     * commit runs in the collector's context, since this flow sets no dispatcher.
     */
    suspend fun save(settings: Settings): Flow<DataState<Settings>> {
        return flow {
            emit(DataState.Loading)
            val committed = syncSave(settings)
            if (committed) {
                emit(DataState.Success(settings))
            } else {
                emit(DataState.Error(RuntimeException("Failed to commit shared preferences")))
            }
        }
    }
}
