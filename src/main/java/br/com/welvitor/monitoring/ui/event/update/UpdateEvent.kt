package br.com.welvitor.monitoring.ui.event.update

import java.io.File

/**
 * One-off states of the self-update, posted by UpdateViewModel and shown by UpdateFragment.
 */
sealed class UpdateEvent {
    object CheckingForUpdate : UpdateEvent()
    object UpdateCheckFailed : UpdateEvent()
    object AppIsUpToDate : UpdateEvent()
    object AppWithVersionAbove : UpdateEvent()
    object DownloadStarted : UpdateEvent()
    object DownloadFailed : UpdateEvent()
    class DownloadProgress(val percentage: Int) : UpdateEvent()
    class UpdateReady(val apkFile: File, val type: String) : UpdateEvent()
}
