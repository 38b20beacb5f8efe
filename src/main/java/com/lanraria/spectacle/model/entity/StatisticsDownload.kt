/*
 * Carries statistics about one spectacle download and lets it be passed between Android components
 * through a Parcel. Only spectacleId and way are required. The other fields are var and start as
 * -1 or an empty string until they are assigned.
 */
package com.lanraria.spectacle.model.entity

import android.os.Parcel
import android.os.Parcelable

data class StatisticsDownload(
        val spectacleId: Long,
        val way: String,
        var user: Int = -1,
        var isPaid: String = "",
        var starTimeDownload: Long = -1,
        var idResponse: Int = -1
): Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Fields are written in constructor order, and createFromParcel reads them back in that same
     * order, so adding or moving a field means changing both places together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(spectacleId)
        parcel.writeString(way)
        parcel.writeInt(user)
        parcel.writeString(isPaid)
        parcel.writeLong(starTimeDownload)
        parcel.writeInt(idResponse)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StatisticsDownload> = object : Parcelable.Creator<StatisticsDownload> {
            override fun createFromParcel(parcel: Parcel): StatisticsDownload = StatisticsDownload(
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readInt()
            )
            override fun newArray(size: Int): Array<StatisticsDownload?> = arrayOfNulls(size)
        }
    }
}
