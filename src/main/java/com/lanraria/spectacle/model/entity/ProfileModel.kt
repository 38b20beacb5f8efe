/*
 * Holds a user's profile fields, which Gson maps from JSON through the serialized names, and
 * passes them between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order, because a parcel stores no
 * field names.
 */
package com.lanraria.spectacle.model.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ProfileModel(val name : String,
                        val avatar : String = "",
                        @SerializedName("yandex_info") val yandexInfo: YandexInfoModel?,
                        @SerializedName("facebook_id") val facebookId: String?,
                        @SerializedName("email") val email: String?,
                        @SerializedName("phone") val phone: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes name, avatar, the flagged yandexInfo, then facebookId, email and phone. Reordering
     * any write without the matching read in createFromParcel shifts every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(avatar)
        // Presence flag for the optional yandexInfo
        if (yandexInfo != null) {
            dest.writeInt(1)
            // The nested model writes its own fields inline here, so its CREATOR must read them
            // right after the flag.
            yandexInfo.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(facebookId)
        dest.writeString(email)
        dest.writeString(phone)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ProfileModel> = object : Parcelable.Creator<ProfileModel> {
            override fun createFromParcel(source: Parcel): ProfileModel = ProfileModel(
                    source.readString(),
                    source.readString(),
                    if (source.readInt() != 0) {
                        YandexInfoModel.CREATOR.createFromParcel(source)
                    } else {
                        null
                    },
                    source.readString(),
                    source.readString(),
                    source.readString()
            )
            override fun newArray(size: Int): Array<ProfileModel?> = arrayOfNulls(size)
        }
    }
}
