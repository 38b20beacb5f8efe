/*
 * Carries a phone number and a code as a Parcelable, written and read back as two strings in that
 * order.
 */
package com.lanraria.spectacle.model.entity

import android.os.Parcel
import android.os.Parcelable

data class RequestPhoneCodeModel(
        val phone: String,
        val code: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phone)
        parcel.writeString(code)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RequestPhoneCodeModel> {
        /**
         * The first string read becomes phone and the second becomes code, matching writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): RequestPhoneCodeModel {
            return RequestPhoneCodeModel(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<RequestPhoneCodeModel?> {
            return arrayOfNulls(size)
        }
    }
}
