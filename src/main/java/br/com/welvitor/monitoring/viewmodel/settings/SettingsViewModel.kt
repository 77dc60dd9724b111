/*
 * Holds the settings screen state and exposes the silence-until value and one-shot events as
 * LiveData. Settings are read from the repository during construction, so they exist before any
 * setter runs. Each setter mutates the held object, then saves it on the IO dispatcher. On success
 * the held copy is replaced with the one the repository returns.
 */
package br.com.welvitor.monitoring.viewmodel.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.welvitor.lib.util.SingleLiveEvent
import br.com.welvitor.monitoring.model.Settings
import br.com.welvitor.monitoring.repository.SettingsRepository
import br.com.welvitor.monitoring.util.DataState
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class SettingsViewModel @Inject constructor(
    private val settingsRepository: SettingsRepository
) : ViewModel() {

    lateinit var settings: Settings

    private val _event = SingleLiveEvent<SettingsEvent>()
    val event: LiveData<SettingsEvent>
        get() = _event

    private val _silenceNotifications = MutableLiveData<String?>(null)
    val silenceNotifications: LiveData<String?>
        get() = _silenceNotifications

    init {
        loadSettings()
    }

    fun loadSettings() {
        settings = settingsRepository.getSettings()
        // postValue lets this run off the main thread; observers receive the value on a later
        // main-thread pass.
        _silenceNotifications.postValue(settings.silenceNotifications)
    }

    fun showDateTimePicker() {
        _event.postValue(SettingsEvent.ShowDateTimePicker)
    }

    private fun saveSettings() {
        // The save flow is collected inside this IO coroutine, and launchIn(this) makes that
        // collection a child of it within viewModelScope. Loading and Error states are ignored and
        // leave the held settings and silence value unchanged.
        viewModelScope.launch(Dispatchers.IO) {
            settingsRepository.save(settings)
                .onEach { state ->
                    when (state) {
                        is DataState.Success -> {
                            settings = state.data
                            _silenceNotifications.postValue(state.data.silenceNotifications)
                        }
                        else -> Unit
                    }
                }.launchIn(this)
        }
    }

    fun setAlarm(alarm: Boolean) {
        // This change stays in memory even if the save later reports Error.
        settings.alarmEnabled = alarm
        saveSettings()
    }

    fun setVibration(vibration: Boolean) {
        settings.vibrationEnabled = vibration
        saveSettings()
    }

    fun setPlayTimes(playTimes: Int) {
        settings.alarmPlayTimes = playTimes
        saveSettings()
    }

    fun reactivateNotifications() {
        settings.silenceNotifications = null
        saveSettings()
    }

    fun silenceNotifications(date: Date) {
        // Compares epoch milliseconds, so a date exactly equal to now is accepted. For example, a
        // date 1000 ms in the past posts SilenceBeforeNow and saves nothing.
        if (date.time < System.currentTimeMillis()) {
            _event.postValue(SettingsEvent.SilenceBeforeNow)
        } else {
            val dateStr = Settings.createSilenceNotificationsDateString(date)
            settings.silenceNotifications = dateStr
            saveSettings()
        }
    }
}
