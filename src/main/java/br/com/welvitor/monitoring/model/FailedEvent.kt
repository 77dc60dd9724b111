/*
 * Pairs a urlJson string with an event wrapper and makes the pair Parcelable. urlJson is written
 * and read first, then the wrapper's layout follows.
 */
package br.com.welvitor.monitoring.model

import android.os.Parcel
import android.os.Parcelable

class FailedEvent(
    val urlJson: String,
    val alarm: EventWrapper
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(urlJson)
        alarm.writeToParcel(dest, flags)
    }

    /**
     * Prints only the wrapped event's id, for example "AlarmId: 42".
     */
    override fun toString(): String {
        return "AlarmId: ${alarm.data.id}"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FailedEvent> = object : Parcelable.Creator<FailedEvent> {
            override fun createFromParcel(source: Parcel): FailedEvent =
                FailedEvent(
                    source.readString()!!,
                    EventWrapper.CREATOR.createFromParcel(source)
                )

            override fun newArray(size: Int): Array<FailedEvent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
