package br.com.welvitor.monitoring.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_IMMUTABLE
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import br.com.welvitor.lib.logger.Logger
import br.com.welvitor.monitoring.R
import br.com.welvitor.monitoring.application.NotificationConstants
import br.com.welvitor.monitoring.model.EventWrapper
import br.com.welvitor.monitoring.model.FailedEvent
import br.com.welvitor.monitoring.repository.SettingsRepository
import br.com.welvitor.monitoring.ui.event.EventActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.random.Random

/**
 * Foreground service that plays sound and vibration on one thread and flips the notification icon
 * on another. Alarms that arrive while it is running only update the one shared notification.
 */
@AndroidEntryPoint
class AlarmService : Hilt_AlarmService() {

    @Inject
    lateinit var settingsRepository: SettingsRepository
    /**
     * Set on the sound thread and cleared by stopMedia; null whenever nothing is playing. The
     * player is used and released only while holding the service's lock.
     */
    @Volatile private var vibrator: Vibrator? = null
    @Volatile private var mediaPlayer: MediaPlayer? = null
    private lateinit var notificationBuilder: NotificationCompat.Builder

    /**
     * repetitions and repeatedTimes drive the finite loop. Both thread loops read shouldStop.
     * running means a sound thread has been started and has not finished.
     */
    private var repetitions: Int = 0
    private var repeatedTimes: Int = 0
    @Volatile private var running: Boolean = false
    @Volatile private var shouldStop: Boolean = false

    /**
     * Replaced with an empty list on stop and when the sound thread ends, so the next start begins
     * with a single alarm.
     */
    private var alarmList: MutableList<Alarm> = mutableListOf()

    /**
     * Every path returns START_NOT_STICKY, so the system does not recreate the service after
     * killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Se o intent for um stop intent...
        if (intent?.getBooleanExtra(EXTRA_STOP, false) == true) {
            // ... para o serviço.
            return stopService()
        }

        // A null intent gives a null alarm here as well.
        val alarm = intent?.getParcelableExtra<Alarm>(EXTRA_ALARM)

        // Caso o alarme seja nulo...
        if (alarm == null){
            // ... loga o erro.
            Logger.e(TAG, "No alarm received")
        }

        // A missing alarm is ignored while one is playing, so the current playback keeps going.
        if (alarm == null){
            return if (!running){
                // ... e, caso nenhum alarme esteja sendo exibido, finaliza o servico.
                stopService()
            } else {
                START_NOT_STICKY
            }
        }

        // Read once per command. The sound thread keeps this snapshot for its whole run.
        val settings = settingsRepository.getSettings()

        // Adiciona o alarme na lista.
        alarmList.add(alarm)

        val notificationService = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Caso o servico ja esteja rodando...
        if (running) {
            // ... e a lista de alarmes tenha mais do que um elemento...
            if (alarmList.size > 1) {
                // ... usa uma mensagem generica
                val notificationIntent = getBaseContentIntent()
                var title = getString(R.string.alarm_service_notification_title)
                var message = getString(R.string.alarm_service_notification_text)

                var failedEventCount = 0

                // Conta quantos eventos falharam...
                for (a in alarmList) {
                    // ...contando os eventos que contem uma exception.
                    if (a.failure != null) {
                        failedEventCount++
                    }
                }

                // Se existir ao menos um evento que tenha falhado...
                if (failedEventCount > 0) {
                    // ... altera o titulo para usar uma frase que use o plurals do android.
                    title = resources.getQuantityString(
                        R.plurals.alarm_service_notification_with_failures_title,
                        failedEventCount,
                        failedEventCount
                    )
                    // ...e altera o código de entrada do intent.
                    notificationIntent.action = EventActivity.ACTION_START_DOWNLOAD_SERVICE
                }

                // Cria o intent com base nos dados obtidos.
                val pendingIntent = PendingIntent.getActivity(
                    this, Random.nextInt(),
                    notificationIntent, FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE
                )

                // Atualiza os dados da notification atual.
                notificationBuilder
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(pendingIntent)
            }

            // Altera a quantidade de repetições caso alterado por parametro.
            if (settings.alarmPlayTimes > 0) {
                // Restarts the finite count. With alarmPlayTimes 3 and two plays done, three more
                // plays follow.
                repetitions = settings.alarmPlayTimes
                repeatedTimes = 0
            }

            // Atualiza a notification.
            startForeground(ALARM_SERVICE_FOREGROUND_ID, notificationBuilder.build())

            return START_NOT_STICKY
        }

        // Set before the threads start. Later commands take the update branch above until the
        // sound thread clears it. shouldStop is cleared here, on the thread stopService runs on,
        // so a stop that arrives while the player is being prepared is kept.
        running = true
        shouldStop = false

        // Caso contrario, configura uma nova notificacao...
        // ... com base na lista de alarmes recebidos.
        val notificationIntent = getBaseContentIntent()
        var title = getString(R.string.alarm_service_notification_title)
        var message = getString(R.string.alarm_service_notification_text)

        // Caso o servico tenha recebido apenas uma notification...
        if (alarmList.size == 1) {
            title = alarm.title
            message = alarm.message

            // Caso o alarme tenha um evento, cria um intent para reabrir o evento.
            // Caso contrario, abre para as opcoes de download de evento.
            if (alarm.event != null) {
                // Lets EventActivity reopen this event.
                notificationIntent.putExtra(EventActivity.EXTRA_EVENT_TO_OPEN, alarm.event)
            } else {
                notificationIntent.action = EventActivity.ACTION_START_DOWNLOAD_SERVICE
            }
        }

        // Cria o intent com base nos dados obtidos.
        val pendingIntent = PendingIntent.getActivity(
            this,
            Random.nextInt(),
            notificationIntent,
            FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE
        )

        // Cria a notificacao de alarme
        notificationBuilder = NotificationCompat.Builder(this, NotificationConstants.ALARM_SERVICE_CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(message)
            .setContentIntent(pendingIntent)
            .setColor(ContextCompat.getColor(this, R.color.sentryYellow))
            .setSmallIcon(R.raw.logo_72x72)
        // The notification is shown before playback starts. The field keeps the builder for later
        // alarms and for the animation thread.
        startForeground(ALARM_SERVICE_FOREGROUND_ID, notificationBuilder.build())

        // Codigo para executar os sons e a vibracao do alarme.
        val alarmSoundThread = Thread({
            // Releases any player or vibrator left from an earlier run before new ones are
            // created.
            stopMedia()
            var player: MediaPlayer? = null
            try {
                // Efetua a tentativa de tocar o alarme,
                // uma vez que o settings gerencia comportamento sobre
                // vibração e execução do audio, verifica na repetição se vibra.
                vibrator = getVibrator()

                // USAGE_ALARM makes playback follow the alarm volume.
                val audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build()

                mediaPlayer = MediaPlayer().also { player = it }.apply {
                    setDataSource(
                        this@AlarmService,
                        Uri.parse("android.resource://$packageName/${R.raw.beep}")
                    )
                    setAudioAttributes(audioAttributes)
                    // prepare() blocks, which is why this runs on the sound thread.
                    prepare()
                }
            } catch (e: Exception) {
                Logger.e(TAG, e.message, e)
                // The player that failed is released. running and the alarm list are cleared and the
                // service stops, so that the next start builds a new notification and new threads.
                player?.release()
                alarmList = mutableListOf()
                running = false
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
                return@Thread
            }


            // A positive alarmPlayTimes plays that many times. Zero or less loops until
            // shouldStop.
            if (settings.alarmPlayTimes > 0) {
                repetitions = settings.alarmPlayTimes
                repeatedTimes = 0
                while (repeatedTimes < repetitions && !shouldStop) {
                    if (settings.vibrationEnabled) {
                        vibrate()
                    }
                    if (settings.alarmEnabled) {
                        synchronized(this) { mediaPlayer?.start() }
                    }
                    // The count rises before the sleep. With a 2000 ms sound the waits are 2320,
                    // 2320 and 2640 ms, and the pattern repeats. The sound's duration sets the
                    // pacing even when only vibration is on.
                    repeatedTimes++
                    SystemClock.sleep(synchronized(this) { mediaPlayer?.duration ?: 0 } + REPEAT_INTERVAL_MILLIS + getAdditionalInterval().toLong())
                }
            } else {
                // Caso o alarme seja infinito...
                // ... toca ele até ser parado.
                repeatedTimes = 0
                // This loop ends only through shouldStop, which stopService sets.
                while (!shouldStop) {
                    if (settings.vibrationEnabled) {
                        vibrate()
                    }
                    if (settings.alarmEnabled) {
                        synchronized(this) { mediaPlayer?.start() }
                    }

                    repeatedTimes++
                    SystemClock.sleep(synchronized(this) { mediaPlayer?.duration ?: 0 } + REPEAT_INTERVAL_MILLIS + getAdditionalInterval().toLong())
                }
            }

            // Após as repetições terminadas, para o alarme e reseta as variaveis de controle.
            stopMedia()

            // Resets all control state so that the next start runs the full setup again.
            repetitions = 0
            repeatedTimes = 0
            alarmList = mutableListOf()
            running = false
            shouldStop = false

            // The notification is removed and the service stops after the last play.
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()

        }, THREAD_NAME_ALARM_NOTIFICATION_SOUND_PLAYER)

        alarmSoundThread.start()

        // Cria uma nova thread para mudar o icone da notificacao
        // ... para animação.
        val alarmAnimationThread = Thread({
            var inverted = false
            // Ends when a stop is requested or the sound thread finishes, so the icon stops
            // flipping once playback ends.
            while (!shouldStop && alarmSoundThread.isAlive) {
                // A cada segundo muda o icone para fazer a animação.
                if (inverted) {
                    notificationBuilder.setSmallIcon(R.raw.logo_72x72_inverted)
                } else {
                    notificationBuilder.setSmallIcon(R.raw.logo_72x72)
                }
                inverted = !inverted

                // Atualiza a notficacao atual
                notificationService.notify(
                    ALARM_SERVICE_FOREGROUND_ID,
                    notificationBuilder.build()
                )
                // One icon swap per second.
                SystemClock.sleep(NOTIFICATION_ICON_CHANGE_INTERVAL_MILLIS.toLong())
            }
        }, THREAD_NAME_ALARM_NOTIFICATION_ANIMATION)
        alarmAnimationThread.start()

        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private fun getVibrator(): Vibrator {
        // VibratorManager exists from API 31 (S) onward. Older versions use VIBRATOR_SERVICE.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager =
                getSystemService(VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            getSystemService(VIBRATOR_SERVICE) as Vibrator
        }
    }

    private fun getAdditionalInterval(): Int {
        // Adds another 320 ms when repeatedTimes is 0, 3, 6 and so on, doubling the pause on every
        // third play.
        return if (repeatedTimes % 3 == 0) {
            REPEAT_INTERVAL_MILLIS
        } else {
            0
        }
    }

    private fun getBaseContentIntent(): Intent {
        // Every tap target built from this intent carries the stop-alarm extra to EventActivity.
        return Intent(this, EventActivity::class.java).apply {
            putExtra(EventActivity.EXTRA_STOP_ALARM_SERVICE, true)
        }
    }

    private fun stopService(): Int {
        // shouldStop ends both thread loops. A sleeping sound thread exits at its next check.
        alarmList = mutableListOf()
        shouldStop = true

        // Swaps in the generic notification under the same id before the service stops.
        startForeground(ALARM_SERVICE_FOREGROUND_ID, getGenericNotification())

        // Cuts the current sound and vibration at once rather than waiting for the loop.
        stopMedia()
        stopSelf()
        return START_NOT_STICKY
    }

    private fun vibrate() {
        // Does nothing while no vibrator is set.
        val vibratorInstance = vibrator ?: return

        if (vibratorInstance.hasVibrator()) {
            // Waveform with a 0 ms delay and 680 ms on. Repeat index -1 plays it once.
            vibratorInstance.vibrate(VibrationEffect.createWaveform(VIBRATION_PATTERN, -1))
        }
    }

    /**
     * Failures are logged and not rethrown, so a failed stop does not break stopService or the
     * sound thread. It holds the lock the sound thread takes to use the player.
     */
    @Synchronized
    private fun stopMedia() {
        try {
            vibrator?.cancel()
            vibrator = null

            mediaPlayer?.let {
                // stop() is called only while playing. release() runs every time, and the player
                // cannot be reused after it.
                if (it.isPlaying) {
                    it.stop()
                }
                it.release()
            }

            mediaPlayer = null
        } catch (e: Exception) {
            Logger.e(TAG, "Failed to stop media", e)
        }
    }

    private fun getGenericNotification(): Notification {
        return NotificationCompat.Builder(this, NotificationConstants.ALARM_SERVICE_CHANNEL_ID)
            .setContentTitle(getString(R.string.alarm_service_notification_title))
            .setColor(ContextCompat.getColor(this, R.color.sentryYellow))
            .setSmallIcon(R.raw.logo_72x72)
            .build()
    }

    companion object {

        private const val TAG = "AlarmService"
        private const val THREAD_NAME_ALARM_NOTIFICATION_SOUND_PLAYER = "alarmSoundPlayer"
        private const val THREAD_NAME_ALARM_NOTIFICATION_ANIMATION = "alarmAnimation"
        /**
         * startForeground and notify share this id, so every update replaces one notification.
         */
        private const val ALARM_SERVICE_FOREGROUND_ID = 785

        private const val REPEAT_INTERVAL_MILLIS = 320
        private const val NOTIFICATION_ICON_CHANGE_INTERVAL_MILLIS = 1_000

        const val EXTRA_STOP = "br.com.welvitor.monitoring.EXTRA_STOP"
        const val EXTRA_ALARM = "br.com.welvitor.monitoring.EXTRA_ALARM"

        private val VIBRATION_PATTERN = longArrayOf(0, 680)

        /**
         * Read by the EXTRA_STOP check at the top of onStartCommand.
         */
        fun createStopIntent(context: Context): Intent {
            return Intent(context, AlarmService::class.java).apply {
                putExtra(EXTRA_STOP, true)
            }
        }

    }

    /**
     * Sent as the EXTRA_ALARM extra. Parcel layout: title, message, then for event and for failure
     * a 0/1 flag, followed by the object when the flag is 1.
     */
    class Alarm(
        val title: String,
        val message: String,
        val event: EventWrapper? = null,
        val failure: FailedEvent? = null
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Write order must match the read order in createFromParcel.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(message)
            if (event == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                event.writeToParcel(parcel, flags)
            }
            if (failure == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                failure.writeToParcel(parcel, flags)
            }
        }

        companion object CREATOR : Parcelable.Creator<Alarm> {

            /**
             * Throws if the parcel holds a null title or message.
             */
            override fun createFromParcel(parcel: Parcel) =
                Alarm(
                    title = parcel.readString()!!,
                    message = parcel.readString()!!,
                    event = if (parcel.readInt() == 0) null else EventWrapper.CREATOR.createFromParcel(
                        parcel
                    ),
                    failure = if (parcel.readInt() == 0) null else FailedEvent.CREATOR.createFromParcel(
                        parcel
                    )
                )

            override fun newArray(size: Int) = arrayOfNulls<Alarm?>(size)

        }

    }

}
