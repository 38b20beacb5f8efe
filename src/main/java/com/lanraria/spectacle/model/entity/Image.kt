/*
 * Wraps a file string as an open Parcelable whose CREATOR always builds a plain Image from that
 * single string.
 */
package com.lanraria.spectacle.model.entity

import android.os.Parcel
import android.os.Parcelable

open class Image(var file: String) : Parcelable {
    /**
     * The file string must have been written non-null, or the !! throws while reading.
     */
    constructor(source: Parcel) : this(source.readString()!!)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(file)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Image> = object : Parcelable.Creator<Image> {
            override fun createFromParcel(source: Parcel): Image {
                return Image(source)
            }

            override fun newArray(size: Int): Array<Image?> {
                return arrayOfNulls(size)
            }
        }
    }
}
