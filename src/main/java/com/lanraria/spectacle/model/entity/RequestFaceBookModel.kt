/*
 * Wraps a Facebook access token, which Gson serializes as fb_access_token, so it can pass between
 * Android components as a Parcelable.
 */
package com.lanraria.spectacle.model.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class RequestFaceBookModel(
        @SerializedName("fb_access_token")
        val fbAccessToken: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The token is the only field, so the parcel holds a single string that createFromParcel reads
     * back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fbAccessToken)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<RequestFaceBookModel> = object : Parcelable.Creator<RequestFaceBookModel> {
            override fun createFromParcel(source: Parcel): RequestFaceBookModel = RequestFaceBookModel(
                    source.readString()
            )
            override fun newArray(size: Int): Array<RequestFaceBookModel?> = arrayOfNulls(size)
        }
    }
}
