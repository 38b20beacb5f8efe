/*
 * Holds an access token and its expires_in value, both kept as strings the way Gson reads them,
 * and makes them Parcelable.
 */
package com.lanraria.spectacle.model.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class YandexToken(
        val token: String,
        @SerializedName("expires_in")
        val expiresIn: String
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(token)
        writeString(expiresIn)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<YandexToken> = object : Parcelable.Creator<YandexToken> {
            // Reads token first, then expiresIn, mirroring the order writeToParcel uses.
            override fun createFromParcel(source: Parcel): YandexToken =
                    YandexToken(source.readString(), source.readString())
            override fun newArray(size: Int): Array<YandexToken?> = arrayOfNulls(size)
        }
    }
}
