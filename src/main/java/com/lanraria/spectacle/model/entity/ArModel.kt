/*
 * Holds one AR model entry that Gson fills from snake_case JSON keys and that can be passed
 * between Android components as a Parcelable. The secondary constructor rebuilds an instance by
 * reading fields in exactly the order writeToParcel writes them, and CREATOR routes unparceling
 * through that constructor.
 */
package com.lanraria.spectacle.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ArModel(
	@SerializedName("start_time") val startTime: Int,
	@SerializedName("end_time") val endTime: Int,
	val name: String,
	val file: String,
	@SerializedName("is_simplified") val isSimplified: Boolean,
	@SerializedName("device_platform") val devicePlatform: String,
	@SerializedName("hint_ru") val hintRU: String?,
	@SerializedName("hint_en") val hintEN: String?,
	@SerializedName("hint_ua") val hintUA: String?
) : Parcelable {
	/**
	 * Reads must mirror writeToParcel's order. A null name, file or devicePlatform throws here,
	 * while a hint written as null comes back as an empty string, not null.
	 */
	constructor(source: Parcel) : this(
		source.readInt(),
		source.readInt(),
		source.readString()!!,
		source.readString()!!,
		1 == source.readInt(),
		source.readString()!!,
		source.readString()?: "",
		source.readString()?: "",
		source.readString()?: ""
	)

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(startTime)
		dest.writeInt(endTime)
		dest.writeString(name)
		dest.writeString(file)
		// The boolean travels as an int, and the constructor treats only 1 as true.
		dest.writeInt((if (isSimplified) 1 else 0))
		dest.writeString(devicePlatform)
		dest.writeString(hintRU)
		dest.writeString(hintEN)
		dest.writeString(hintUA)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<ArModel> = object : Parcelable.Creator<ArModel> {
			override fun createFromParcel(source: Parcel): ArModel {
				return ArModel(source)
			}

			override fun newArray(size: Int): Array<ArModel?> {
				return arrayOfNulls(size)
			}
		}
	}
}
