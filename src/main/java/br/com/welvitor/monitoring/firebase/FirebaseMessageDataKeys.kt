package br.com.welvitor.monitoring.firebase

object FirebaseMessageDataKeys {
    /**
     * Keys read from the RemoteMessage data map.
     */
    const val DATA_ACTION = "action"
    const val DATA_PLATE = "plate"
    const val DATA_ALARM = "alarm"
}
