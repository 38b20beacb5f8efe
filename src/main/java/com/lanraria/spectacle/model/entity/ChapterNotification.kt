/*
 * Carries one timed notification of a chapter, parcelled by hand, with the companion object itself
 * acting as the CREATOR that Android looks up.
 */
package com.lanraria.spectacle.model.entity

import android.os.Parcel
import android.os.Parcelable

data class ChapterNotification(
        val header: String?,
        val time: Long,
        val text: String,
        val link: String?,
        val stop: Boolean
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<ChapterNotification> {
        override fun createFromParcel(parcel: Parcel) = ChapterNotification(parcel)

        override fun newArray(size: Int) = arrayOfNulls<ChapterNotification>(size)
    }

    /**
     * Reads in the order writeToParcel writes; text must have been written non-null, and stop is
     * stored as a byte where any nonzero value reads as true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readString(),
            parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(header)
        parcel.writeLong(time)
        parcel.writeString(text)
        parcel.writeString(link)
        parcel.writeByte(if (stop) 1 else 0)
    }

    override fun describeContents() = 0
}
