/*
 * Bundles a Firebase token, an alarm id, a capture time and a plate into one object.
 */
package br.com.welvitor.monitoring.model

class ShareEventObject(
        private val firebaseToken: String,
        private val alarmId: Long,
        private val captureTime: String?,
        private val plate: String?
)
