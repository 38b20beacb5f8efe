/*
 * Wraps a latitude/longitude pair as a Parcelable, and the nested Creator reads the two doubles
 * back in write order.
 */
package com.lanraria.spectacle.model.entity

import android.os.Parcel
import android.os.Parcelable

data class ArgPoint(val latitude: Double, val longitude: Double) : Parcelable {
	override fun describeContents() = 0

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeDouble(latitude)
		parcel.writeDouble(longitude)
	}

	class Creator : Parcelable.Creator<ArgPoint> {
		/**
		 * Kotlin evaluates arguments left to right, so the first read becomes latitude.
		 */
		override fun createFromParcel(`in`: Parcel) = ArgPoint(`in`.readDouble(), `in`.readDouble())
		override fun newArray(size: Int) = arrayOfNulls<ArgPoint?>(size)
	}

	companion object {
		@JvmField val CREATOR = Creator()
	}
}
