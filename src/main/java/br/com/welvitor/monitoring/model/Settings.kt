/*
 * Holds four preferences: alarm, vibration, repeat count and a silence timestamp. It also defines
 * their key strings and defaults, and parcels them as three ints followed by a string. The silence
 * value is kept as text. The companion helpers format a Date into that text and parse it back,
 * both through the same UTC pattern, so the string round-trips.
 */
package br.com.welvitor.monitoring.model

import android.os.Parcel
import android.os.Parcelable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class Settings(var alarmEnabled: Boolean,
               var vibrationEnabled: Boolean,
               var alarmPlayTimes: Int,
               var silenceNotifications: String? = DEFAULT_SILENCE_ALARM) : Parcelable {

    companion object {
        const val SETTINGS_SHARED_PREFERENCES_NAME = "settings"
        const val SETTINGS_VIBRATION_ENABLED = "alarm_vibration"
        const val SETTINGS_ALARM_ENABLED = "alarm_enabled"
        const val SETTINGS_ALARM_TIME = "alarm_time"
        const val SETTINGS_SILENCE_NOTIFICATIONS = "silence_notifications"

        const val DEFAULT_VIBRATION_ENABLED = true
        const val DEFAULT_ALARM_ENABLED = true
        const val DEFAULT_ALARM_PLAY_TIMES = 30
        val DEFAULT_SILENCE_ALARM = null


        private const val SETTINGS_SILENCE_NOTIFICATIONS_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

        @JvmField
        val CREATOR: Parcelable.Creator<Settings> = Creator()

        /**
         * Builds a new formatter on every call and pins it to UTC, so the literal Z in the pattern
         * matches the zone actually used, and formatting and parsing agree whatever the device
         * zone is.
         */
        private fun getSilenceNotificationsFormat(): SimpleDateFormat {
            return SimpleDateFormat(SETTINGS_SILENCE_NOTIFICATIONS_FORMAT, Locale.getDefault()).
                    apply { timeZone = TimeZone.getTimeZone("UTC")}
        }

        fun createSilenceNotificationsDateString(date: Date): String {
            return getSilenceNotificationsFormat().format(date)
        }


        /**
         * Null input returns null. Any exception from parsing, such as text that does not fit the
         * pattern, is caught and also yields null, so callers cannot tell bad text from an absent
         * value.
         */
        fun parseSilenceNotificationsDateString(string: String?): Date? {
            if (string == null)
                return null

            return try {
                getSilenceNotificationsFormat().parse(string)
            } catch (parseException: Exception) {
                null
            }
        }
    }

    class Creator : Parcelable.Creator<Settings> {
        override fun createFromParcel(parcel: Parcel): Settings {
            // Booleans travel as ints, and any nonzero value reads as true. The read order must
            // match writeToParcel.
            return Settings(parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<Settings?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (alarmEnabled) 1 else 0)
        dest.writeInt(if (vibrationEnabled) 1 else 0)
        dest.writeInt(alarmPlayTimes)
        dest.writeString(silenceNotifications)
    }

}
