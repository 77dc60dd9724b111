/*
 * Parcelable record of one capture, made of a process id, capture time, lane code, place name and
 * route description. These are parcelled as long, string, long, string, string. The Gson
 * annotation maps the JSON key procid onto procId.
 */
package br.com.welvitor.monitoring.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Passage(
        @SerializedName("procid") private val procId: Long,
        val captureTime: String,
        private val laneCode: Long,
        private val capturePlaceName: String,
        private val routeDescription: String) : Parcelable {

    /**
     * Builds a readable label: place "Gate", lane 3 and route "North" give "Gate ( 3 - North )".
     */
    override fun toString() = "$capturePlaceName ( $laneCode - $routeDescription )"

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(procId)
        dest.writeString(captureTime)
        dest.writeLong(laneCode)
        dest.writeString(capturePlaceName)
        dest.writeString(routeDescription)
    }

    companion object CREATOR : Parcelable.Creator<Passage> {
        override fun createFromParcel(parcel: Parcel): Passage {
            return Passage(parcel)
        }

        override fun newArray(size: Int): Array<Passage?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * All three strings are forced non-null, so a parcel holding a null in any of them throws.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readString()!!
    )
}
