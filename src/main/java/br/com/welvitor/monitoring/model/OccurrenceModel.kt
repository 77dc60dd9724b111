/*
 * Carries an occurrence record between Android components by flattening it into a Parcel and
 * rebuilding it. Fields are written and read in one fixed order, so writeToParcel and the private
 * Parcel constructor must change together. The BoModel list and the OccurrenceVehicle are written
 * inline in the same parcel, each preceded by an int flag: 0 for null, 1 for present.
 */
package br.com.welvitor.monitoring.model

import android.os.Parcel
import android.os.Parcelable

class OccurrenceModel(
        val id: String,
        private val dtIni: String?,
        val dtEnd: String?,
        var procedure: String?,
        var description: String?,
        val reasons: List<String>?,
        val bos: List<BoModel>?,
        val visibility: String?,
        var vehicle: OccurrenceVehicle?) : Parcelable {

    /**
     * Holds a type and value pair; toString joins them with " - ", and a null part prints as
     * "null".
     */
    class BoModel(private val type: String?, private val value: String?) : Parcelable {
        override fun toString(): String {
            return "$type - $value"
        }


        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(type)
            dest.writeString(value)
        }

        companion object CREATOR : Parcelable.Creator<BoModel> {
            override fun createFromParcel(parcel: Parcel): BoModel {
                return BoModel(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<BoModel?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Reads in the same order that writeToParcel writes, and the !! on id throws if the parcel
     * holds a null there. For bos, the first int is the presence flag and the second is the item
     * count: 1, 2 is followed by two BoModel string pairs.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.createStringArrayList(),
            if (parcel.readInt() == 0)  null else ArrayList<BoModel>().apply { repeat(parcel.readInt()) {
                this.add(BoModel.createFromParcel(parcel))
            } },
            parcel.readString(),
            if (parcel.readInt() == 0) null else OccurrenceVehicle.CREATOR.createFromParcel(parcel)
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(dtIni)
        dest.writeString(dtEnd)
        dest.writeString(procedure)
        dest.writeString(description)
        dest.writeStringList(reasons)
        // Writing the flag before the size lets the reader tell a null list from an empty one:
        // null writes only 0, while an empty list writes 1 and then 0.
        if (bos == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(bos.size)
            for (bo in bos) bo.writeToParcel(dest, flags)
        }
        dest.writeString(visibility)
        if (vehicle == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            vehicle!!.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<OccurrenceModel> {
        override fun createFromParcel(parcel: Parcel): OccurrenceModel {
            return OccurrenceModel(parcel)
        }

        override fun newArray(size: Int): Array<OccurrenceModel?> {
            return arrayOfNulls(size)
        }
    }
}
