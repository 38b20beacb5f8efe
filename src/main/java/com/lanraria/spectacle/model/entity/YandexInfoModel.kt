/*
 * Holds a user's account profile as read from JSON, with Gson mapping snake_case keys such as
 * client_id and has_plus onto the camelCase properties. It is Parcelable so it can travel in a
 * Bundle or Intent. writeToParcel and the CREATOR's createFromParcel must keep exactly the same
 * field order.
 */
package com.lanraria.spectacle.model.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class YandexInfoModel(
        val birthday: String,
        @SerializedName("client_id")
        val clientId: String,
        @SerializedName("default_email")
        val defaultEmail: String,
        @SerializedName("display_name")
        val displayName: String,
        val emails: List<String>,
        @SerializedName("first_name")
        val firstName: String,
        @SerializedName("has_plus")
        val hasPlus: Boolean,
        val id: String,
        @SerializedName("last_name")
        val lastName: String,
        val login: String,
        @SerializedName("real_name")
        val realName: String,
        val sex: String
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(birthday)
        writeString(clientId)
        writeString(defaultEmail)
        writeString(displayName)
        // Emails are written as a list, so they must be read back with createStringArrayList
        // rather than readString, or every field after it would be misaligned.
        writeStringList(emails)
        writeString(firstName)
        // hasPlus is stored as 1 or 0, and createFromParcel turns any nonzero int back into true.
        writeInt((if (hasPlus) 1 else 0))
        writeString(id)
        writeString(lastName)
        writeString(login)
        writeString(realName)
        writeString(sex)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<YandexInfoModel> = object : Parcelable.Creator<YandexInfoModel> {
            // Arguments follow the constructor order, which matches the write order above. A
            // single reordered readString would shift every later value into the wrong property.
            override fun createFromParcel(source: Parcel) = YandexInfoModel(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.createStringArrayList(),
                    source.readString(),
                    source.readInt() != 0,
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString()
            )

            override fun newArray(size: Int): Array<YandexInfoModel?> = arrayOfNulls(size)
        }
    }
}
