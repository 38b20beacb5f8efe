/*
 * Carries an email address and a code as a Parcelable. writeToParcel stores the email, then the
 * code, and CREATOR reads them back in that same order.
 */
package com.lanraria.spectacle.model.entity

import android.os.Parcel
import android.os.Parcelable

data class RequestEmailCodeModel(val email : String, val code: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(email)
        dest.writeString(code)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<RequestEmailCodeModel> = object : Parcelable.Creator<RequestEmailCodeModel> {
            // Reads must follow the write order, or the email and the code would swap.
            override fun createFromParcel(source: Parcel): RequestEmailCodeModel = RequestEmailCodeModel(
                    source.readString(),
                    source.readString()
            )
            override fun newArray(size: Int): Array<RequestEmailCodeModel?> = arrayOfNulls(size)
        }
    }
}
