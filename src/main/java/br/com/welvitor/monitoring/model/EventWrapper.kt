/*
 * Wraps an EventModel with per-event state (visualized, file path, notification id, finished) and
 * makes it Parcelable by writing the model's own layout first, then the wrapper's fields.
 */
package br.com.welvitor.monitoring.model

import android.os.Parcel
import android.os.Parcelable
import br.com.welvitor.monitoring.util.Exclude

class EventWrapper(
    val data: EventModel,
    var visualized: Boolean? = false,
    @Exclude
    var filePath: String? = null,
    var notificationId: Int? = null,
    var finished: Boolean? = false
) : Parcelable {

	override fun describeContents(): Int = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		data.writeToParcel(dest, flags)
		// A nullable boolean takes two ints, a presence flag and then 1 for true or 0 for false,
		// so null, false and true stay distinct after unparceling.
		if (visualized == null) dest.writeInt(0)
		else {
			dest.writeInt(1)
			dest.writeInt(if (visualized == true) 1 else 0)
		}
		dest.writeString(filePath)
		if (notificationId == null) dest.writeInt(0)
		else {
			dest.writeInt(1)
			dest.writeInt(notificationId!!)
		}
		if (finished == null) dest.writeInt(0)
		else {
			dest.writeInt(1)
			dest.writeInt(if (finished == true) 1 else 0)
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<EventWrapper> = object : Parcelable.Creator<EventWrapper> {
			// The model is read first and consumes its own bytes, so the wrapper's flags are read
			// from where writeToParcel left them.
			override fun createFromParcel(source: Parcel): EventWrapper =
				EventWrapper(
					EventModel.CREATOR.createFromParcel(source),
					if (source.readInt() == 0) null else if (source.readInt() == 0) false else true,
					source.readString(),
					if (source.readInt() == 0) null else source.readInt(),
					if (source.readInt() == 0) null else if (source.readInt() == 0) false else true
				)

			override fun newArray(size: Int): Array<EventWrapper?> {
				return arrayOfNulls(size)
			}
		}
	}
}
