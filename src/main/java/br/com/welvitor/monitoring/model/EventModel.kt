/*
 * Represents one alarm event whose Gson names mark its JSON keys, and makes it Parcelable. Display
 * helpers format the plate, capture info, event type label, occurrence reasons and vehicle
 * description, and hasExpiredTtl checks the event's age against a lifetime in minutes.
 * writeToParcel and CREATOR.createFromParcel must keep the same field order. EventWrapper and
 * FailedEvent embed this same layout.
 */
package br.com.welvitor.monitoring.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import br.com.welvitor.lib.utils.DateTimeUtils
import br.com.welvitor.monitoring.R
import com.google.gson.annotations.SerializedName

class EventModel(
    @SerializedName("alarmId")
    val id: Long,
    private val action: String,
    val urlJson: String,
    val urlImage: String?,
    private val capture: String,
    private val route: String,
    private val lane: String,
    val plate: String?,
    val captureTime: String?,
    var imageFilePath: String? = null,
    private val brandModel: String?,
    private val color: String?,
    @SerializedName("event_type")
    val eventType: String?,
    @SerializedName("route_region_type")
    val routeRegionType: RouteRegionType?,
    @SerializedName("city_owner")
    val cityOwner: String?,
    val occurrences: List<OccurrenceModel>?,
    val latitude: Double?,
    val longitude: Double?,
    private val ttl: Int? = null,
    var passages: List<Passage>? = null
) : Parcelable {

    /**
     * Inserts a hyphen after the third character, so "ABC1234" becomes "ABC-1234". A non-null
     * plate needs at least three characters or substring throws, and a null plate gives null.
     */
    fun getPlateToDisplay(): String? {
        if (plate != null) {
            val firstPart = plate.substring(0, 3)
            val secondPart = plate.substring(3)

            return "$firstPart-$secondPart"
        }

        return null
    }

    fun getPclInfo(): String =
        "$capture ( $lane - $route )"

    /**
     * Takes the milliseconds from captureTime to now and truncates them to whole minutes, so
     * 119999 ms counts as 1. The event is expired once that reaches ttl, or
     * EVENT_DEFAULT_TTL_MINUTES when ttl is null. With ttl 60, a capture 60 minutes 30 seconds ago
     * gives true, and one 59 minutes 59 seconds ago gives false.
     */
    fun hasExpiredTtl(nowInMillis: Long): Boolean {
        val dateTimeInMillis = DateTimeUtils.getDateFromString(captureTime).time
        val timeInMinutes = (nowInMillis - dateTimeInMillis) / 60000
        return timeInMinutes >= (ttl ?: EVENT_DEFAULT_TTL_MINUTES)
    }

    /**
     * Known type codes map to localized labels, null or empty gives null, and any other code is
     * returned unchanged.
     */
    fun getVisibleEventType(context: Context) =
        when {
            eventType.isNullOrEmpty() -> null
            eventType == EVENT_TYPE_TRACKING -> context.getString(R.string.event_type_tracking)
            eventType == EVENT_TYPE_ALARM -> context.getString(R.string.event_type_alarm)
            eventType == EVENT_TYPE_MOBILE -> context.getString(R.string.event_type_mobile)
            eventType == EVENT_TYPE_EXTERN_MJ -> context.getString(R.string.event_type_extern_mj)
            eventType == EVENT_TYPE_EXTERN_PRF -> context.getString(R.string.event_type_extern_prf)
            eventType == EVENT_TYPE_EXTERN_CELEPAR -> context.getString(R.string.event_type_extern_celepar)
            else -> eventType
        }

    /**
     * Merges the reasons of every occurrence into one list without duplicates, keeping first-seen
     * order, and joins it with ", ". Reasons [A, B] and [B, C] give "A, B, C". Null occurrences
     * give null, while an empty list or no reasons give an empty string.
     */
    fun getOccurrenceReasons(): String? =
        occurrences?.run {
            val reasons = ArrayList<String>()

            this@run.forEach { occurrence ->
                val motives = occurrence.reasons
                if (!motives.isNullOrEmpty()) {
                    motives.forEach { motive ->
                        if (!reasons.contains(motive)) reasons.add(motive)
                    }
                }
            }

            reasons.joinToString()
        }

    /**
     * Joins brandModel and color with " - " only when both are present. "Gol" and "Prata" give
     * "Gol - Prata", color alone gives "Prata", and neither gives an empty string.
     */
    fun getBrandModelAndColorToDisplay(): String {
        var brandModelAndColorToDisplay = brandModel ?: ""

        if (!color.isNullOrEmpty()) {
            if (brandModelAndColorToDisplay.isNotEmpty()) brandModelAndColorToDisplay += " - "
            brandModelAndColorToDisplay += color
        }

        return brandModelAndColorToDisplay
    }

    override fun describeContents(): Int = 0

    /**
     * createFromParcel reads the values back by position, so any change to this sequence must be
     * made on both sides. Nullable enums, numbers and lists are preceded by 1 when present or 0
     * when null, while nullable strings go straight to writeString.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(action)
        dest.writeString(urlJson)
        dest.writeString(urlImage)
        dest.writeString(capture)
        dest.writeString(route)
        dest.writeString(lane)
        dest.writeString(plate)
        dest.writeString(captureTime)
        dest.writeString(imageFilePath)
        dest.writeString(brandModel)
        dest.writeString(color)
        dest.writeString(eventType)
        // The enum travels as its name and comes back through valueOf, so a renamed constant can't
        // be read from a parcel written under the old name.
        if (routeRegionType == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeString(routeRegionType.name)
        }
        dest.writeString(cityOwner)
        if (occurrences == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            // The size goes first so the reader knows how many OccurrenceModel records to consume.
            dest.writeInt(occurrences.size)
            occurrences.forEach { it.writeToParcel(dest, flags) }
        }
        if (latitude == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeDouble(latitude)
        }
        if (longitude == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeDouble(longitude)
        }
        if (ttl == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(ttl)
        }
        if (passages == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            // passages is a var, so Kotlin cannot smart-cast it after the null check and needs !!.
            dest.writeInt(passages!!.size)
            passages!!.forEach { it.writeToParcel(dest, flags) }
        }
    }

    companion object {
        const val EVENT_TYPE_ALARM = "alarm"
        const val EVENT_TYPE_MOBILE = "mobile"
        const val EVENT_TYPE_TRACKING = "tracking"
        const val EVENT_TYPE_EXTERN_MJ = "EXTERN-MJ"
        const val EVENT_TYPE_EXTERN_PRF = "EXTERN-PRF"
        const val EVENT_TYPE_EXTERN_CELEPAR = "EXTERN-CELEPAR"
        const val EVENT_DEFAULT_TTL_MINUTES = 43200
        const val EVENT_LATE_MILLIS = 300000

        @JvmField
        val CREATOR: Parcelable.Creator<EventModel> = object : Parcelable.Creator<EventModel> {
            // Reads in exactly the writeToParcel order. The !! calls expect the non-null string
            // fields to have been written as non-null.
            override fun createFromParcel(source: Parcel): EventModel =
                EventModel(
                    source.readLong(),
                    source.readString()!!,
                    source.readString()!!,
                    source.readString(),
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    if (source.readInt() == 0) null else RouteRegionType.valueOf(source.readString()!!),
                    source.readString(),
                    if (source.readInt() == 0) null else {
                        val occurrencesSize = source.readInt()
                        MutableList(occurrencesSize) {
                            OccurrenceModel.CREATOR.createFromParcel(source)
                        }
                    },
                    if (source.readInt() == 0) null else source.readDouble(),
                    if (source.readInt() == 0) null else source.readDouble(),
                    if (source.readInt() == 0) null else source.readInt(),
                    if (source.readInt() == 0) null else {
                        val passagesSize = source.readInt()
                        MutableList(passagesSize) {
                            Passage.CREATOR.createFromParcel(source)
                        }
                    }
                )

            override fun newArray(size: Int): Array<EventModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
