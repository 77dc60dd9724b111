/*
 * Holds the string IDs and the display name that MWApplication uses when it creates and deletes
 * notification channels and their group.
 */
package br.com.welvitor.monitoring.application

object NotificationConstants {
    const val ALARM_NAME = "Alarme"
    const val MONITORING_CHANNEL_ID_OLD = "Monitoramento"
    /**
     * This is the same string as the old channel ID, which MWApplication uses as the group ID.
     */
    const val MONITORING_GROUP_ID = MONITORING_CHANNEL_ID_OLD
    const val ALARM_CHANNEL_ID = "alarm_channel"
    const val DOWNLOAD_NOTIFICATION_CHANNEL_ID_OLD = "download"
    const val DOWNLOAD_NOTIFICATION_CHANNEL_ID = "alarm_download"
    const val ALARM_SERVICE_CHANNEL_ID = "alarm_service_channel"
    const val ALARM_CHANNEL_NO_SOUND_ID = "alarm_channel_no_sound"
}
