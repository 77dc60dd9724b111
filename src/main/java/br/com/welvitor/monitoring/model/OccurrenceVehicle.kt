/*
 * Parcelable holder of a plate and a related attachment value, parcelled as two strings in that
 * order; reading throws if the plate is null.
 */
package br.com.welvitor.monitoring.model

import android.os.Parcel
import android.os.Parcelable

class OccurrenceVehicle(
        val plate: String,
        val relatedAttachOriginal: String?) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(plate)
        dest.writeString(relatedAttachOriginal)
    }


    class Creator : Parcelable.Creator<OccurrenceVehicle> {
        override fun createFromParcel(parcel: Parcel) = OccurrenceVehicle(parcel)
        override fun newArray(size: Int) = arrayOfNulls<OccurrenceVehicle>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OccurrenceVehicle> = Creator()
    }

    private constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString())
}
