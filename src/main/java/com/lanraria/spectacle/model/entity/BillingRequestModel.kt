/*
 * Carries a spectacle id, a purchase receipt and a store name as a Parcelable, with the store
 * defaulting to "google_play".
 */
package com.lanraria.spectacle.model.entity

import android.os.Parcel
import android.os.Parcelable

data class BillingRequestModel(val spectacle: Long, val receipt: String, val store: String = "google_play"): Parcelable {
	override fun describeContents() = 0

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeLong(spectacle)
		parcel.writeString(receipt)
		parcel.writeString(store)
	}

	class Creator : Parcelable.Creator<BillingRequestModel> {
		/**
		 * Reads follow write order. The parceled store is passed explicitly, so the default never
		 * applies here, and a null string throws.
		 */
		override fun createFromParcel(`in`: Parcel) = BillingRequestModel(`in`.readLong(), `in`.readString()!!, `in`.readString()!!)
		override fun newArray(size: Int) = arrayOfNulls<BillingRequestModel?>(size)
	}

	companion object {
		@JvmField val CREATOR = Creator()
	}
}
