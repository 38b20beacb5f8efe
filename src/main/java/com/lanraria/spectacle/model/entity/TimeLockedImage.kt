/*
 * An Image that also has a start time and an active flag, where Gson fills startTime from the
 * start_time key. It is Parcelable, so writeToParcel and the Parcel constructor must read and
 * write the same fields in the same order.
 */
package com.lanraria.spectacle.model.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class TimeLockedImage(
        file: String,
        @SerializedName("start_time")
        val startTime: Int,
        var isActive: Boolean = false
) : Image(file) {
    /**
     * Reads file, startTime and the active flag in the order writeToParcel writes them, with 1
     * meaning active. The !! throws if file was written as null.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readInt(),
            source.readInt() == 1
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(file)
        writeInt(startTime)
        writeInt((if (isActive) 1 else 0))
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimeLockedImage> = object : Parcelable.Creator<TimeLockedImage> {
            override fun createFromParcel(source: Parcel): TimeLockedImage = TimeLockedImage(source)
            override fun newArray(size: Int): Array<TimeLockedImage?> = arrayOfNulls(size)
        }
    }
}
