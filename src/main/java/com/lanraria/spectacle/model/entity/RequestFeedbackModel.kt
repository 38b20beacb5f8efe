/*
 * Feedback on a spectacle, identified by a Long, with a Float rating and text, passed between
 * components as a Parcelable.
 */
package com.lanraria.spectacle.model.entity

import android.os.Parcel
import android.os.Parcelable

data class RequestFeedbackModel(
        val spectacle: Long,
        val rating: Float,
        val text: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(spectacle)
        parcel.writeFloat(rating)
        parcel.writeString(text)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion object CREATOR makes Kotlin emit the static CREATOR field that Android
     * looks up. Reads follow the long, float, string order that writeToParcel uses.
     */
    companion object CREATOR : Parcelable.Creator<RequestFeedbackModel> {
        override fun createFromParcel(parcel: Parcel): RequestFeedbackModel {
            return RequestFeedbackModel(
                    parcel.readLong(),
                    parcel.readFloat(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<RequestFeedbackModel?> {
            return arrayOfNulls(size)
        }
    }
}
