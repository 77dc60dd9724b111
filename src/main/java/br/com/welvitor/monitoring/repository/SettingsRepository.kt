/*
 * Persists Settings to an injected SharedPreferences and reads them back, using the Settings
 * defaults for missing keys. Writes go through one shared editor and commit synchronously, and
 * save wraps that commit in a cold Flow that emits Loading and then Success or Error. On read, the
 * silence-notifications value is dropped unless its parsed date is still in the future.
 */
package br.com.welvitor.monitoring.repository

import android.content.SharedPreferences
import br.com.welvitor.monitoring.di.SharedPreferencesModule
import br.com.welvitor.monitoring.model.Settings
import br.com.welvitor.monitoring.util.DataState
import java.util.Date
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SettingsRepository @Inject constructor(
    @Named(SharedPreferencesModule.SETTINGS_SHARED_PREFERENCES) private val sharedPreferences: SharedPreferences
) {
    /**
     * Created once and reused for every save; each syncSave chains all four puts and commits them
     * together.
     */
    private val editor: SharedPreferences.Editor = sharedPreferences.edit()
    /**
     * commit writes to disk on the calling thread and returns whether the write succeeded.
     */
    private fun syncSave(settings: Settings) =
        editor.putBoolean(Settings.SETTINGS_ALARM_ENABLED, settings.alarmEnabled)
            .putBoolean(Settings.SETTINGS_VIBRATION_ENABLED, settings.vibrationEnabled)
            .putInt(Settings.SETTINGS_ALARM_TIME, settings.alarmPlayTimes)
            .putString(Settings.SETTINGS_SILENCE_NOTIFICATIONS, settings.silenceNotifications)
            .commit()

    fun getSettings(): Settings {
        return Settings(
            sharedPreferences.getBoolean(Settings.SETTINGS_ALARM_ENABLED, Settings.DEFAULT_ALARM_ENABLED),
            sharedPreferences.getBoolean(Settings.SETTINGS_VIBRATION_ENABLED, Settings.DEFAULT_VIBRATION_ENABLED),
            sharedPreferences.getInt(Settings.SETTINGS_ALARM_TIME, Settings.DEFAULT_ALARM_PLAY_TIMES),
            getSilenceNotifications()
        )
    }

    /**
     * Returns the stored string only if it parses to a date later than now. An absent, unparseable
     * or past value yields null; for example, a date one hour ago gives null.
     */
    private fun getSilenceNotifications(): String? {
        val silenceNotifications =
            sharedPreferences.getString(Settings.SETTINGS_SILENCE_NOTIFICATIONS, Settings.DEFAULT_SILENCE_ALARM)
        if (silenceNotifications != null) {
            val date: Date? = Settings.parseSilenceNotificationsDateString(silenceNotifications)
            if (date != null && date.time > System.currentTimeMillis()) {
                return silenceNotifications
            }
        }
        return null
    }

    suspend fun save(settings: Settings): Flow<DataState<Settings>> {
        // Nothing is written until the flow is collected, and each new collection commits again.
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
