/*
 * Holds one chapter's data as parsed from JSON by Gson, where the @SerializedName keys map
 * snake_case fields, and lets it be passed between Android components as a Parcelable. The
 * secondary constructor and writeToParcel must handle the fields in one fixed order.
 */
package com.lanraria.spectacle.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Chapter(val order: Long,
                   val name: String,
                   val audio: String,
                   @SerializedName("waiting_audio") val waitingAudio: String,
                   val position: List<Double>,
                   @SerializedName("start_immediately") val shouldStartImmediately: Boolean,
                   @SerializedName("duration_audio") val durationAudio: Int,
                   var isFinish: Boolean,
                   var isCurrent: Boolean,
                   val images: List<TimeLockedImage>,
                   @SerializedName("final_text") val finalText: String?,
                   val notifications: List<ChapterNotification>,
                   @SerializedName("ar_models") val arModel: ArModel?) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them, so reordering either side alone
     * shifts every later value. The !! requires that name, audio, waitingAudio, images and
     * notifications were written non-null, while finalText and arModel may come back null;
     * position is refilled into a fresh ArrayList by readList.
     */
    constructor(source: Parcel) : this(source.readLong(), source.readString()!!, source.readString()!!, source.readString()!!,
            ArrayList<Double>().also { source.readList(it as MutableList<Any?>, Double::class.java.classLoader) }, source.readInt() == 1,
            source.readInt(), source.readInt() == 1, source.readInt() == 1, source.createTypedArrayList(TimeLockedImage.CREATOR)!!,
            source.readString(), source.createTypedArrayList(ChapterNotification.CREATOR)!!, source.readParcelable(ArModel::class.java.classLoader))

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(order)
        dest.writeString(name)
        dest.writeString(audio)
        dest.writeString(waitingAudio)
        dest.writeList(position)
        // Booleans are stored as 1 or 0 ints, and the reader treats only 1 as true.
        dest.writeInt(if (shouldStartImmediately) 1 else 0)
        dest.writeInt(durationAudio)
        dest.writeInt(if (isFinish) 1 else 0)
        dest.writeInt(if (isCurrent) 1 else 0)
        dest.writeTypedList(images)
        dest.writeString(finalText)
        dest.writeTypedList(notifications)
        dest.writeParcelable(arModel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Chapter> = object : Parcelable.Creator<Chapter> {
            override fun createFromParcel(source: Parcel): Chapter {
                return Chapter(source)
            }

            override fun newArray(size: Int): Array<Chapter?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Declared in the body, so it is left out of equals, hashCode, copy and toString and is not
     * parcelled: a Chapter read back from a Parcel starts with false.
     */
    var isListened: Boolean = false
}
