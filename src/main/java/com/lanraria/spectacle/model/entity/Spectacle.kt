/*
 * Holds one spectacle record whose snake_case JSON keys Gson maps onto the properties through
 * @SerializedName, and makes it Parcelable so Android can pass it between components.
 * writeToParcel writes every property in declaration order, putting a count before each list and a
 * presence flag before the nullable media, withoutCard and gpsRadius. The private Parcel
 * constructor reads the values back in exactly that order, so any new or reordered property must
 * be changed in both places. CREATOR is the object Android calls to rebuild an instance, and
 * chapterPoints turns chapter positions into map coordinates.
 */
package com.lanraria.spectacle.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

/**
 * The var properties walkingTimeString, buttonCaption and isHasLocalCopy are parceled like the
 * rest, so values assigned before parceling come back after the round trip.
 */
data class Spectacle(
        val id: Long,
        @SerializedName("updated_at")
        val updateDT: String,
        val name: String,
        val lead: String?,
        val description: String,
        val instructions: ArrayList<String>,
        val credentials: List<Credential>,
        val cover: Image?,
        val media: Media?,
        val gallery: List<Image>,
        val duration: Int,
        val position: List<Double>,
        var walkingTimeString: String?,
        val excerpt: String,
        val price: Int,
        @SerializedName("is_purchased")
        val isPurchased: Boolean,
        @SerializedName("button_caption")
        var buttonCaption: String?,
        @SerializedName("is_available")
        val isAvailable: Boolean = false,
        @SerializedName("is_yandex_gift")
        val isYandexGift: Boolean,
        val sku: String,
        @SerializedName("share_fb")
        val shareFb: String,
        @SerializedName("share_vk")
        val shareVk: String,
        @SerializedName("footer_text")
        val footerText: String,
        @SerializedName("duration_audio")
        val durationAudio: Int,
        var isHasLocalCopy: Boolean,
        val chapters: ArrayList<Chapter>,
        @SerializedName("map_preview")
        val mapPreview: String?,
        @SerializedName("without_card")
        val withoutCard: Boolean?,
        @SerializedName("is_non_linear")
        val isNotLinear: Boolean,
        @SerializedName("gps_radius")
        val gpsRadius: Int?,
        @SerializedName("ru_button_text")
        val ruButtonText: String?,
        @SerializedName("eng_button_text")
        val engButtonText: String?,
        @SerializedName("show_end_button")
        val showEndButton: Boolean
) : Parcelable {

    // Recomputed on every read, so each access builds a new list from the current chapters.
    val chapterPoints: List<LatLng>
        get() = getPointList(chapters)

    private fun getPointList(chapterList: List<Chapter>): List<LatLng> {
        val points = mutableListOf<LatLng>()
        for (chapter in chapterList) {
            // Index 0 goes to latitude and index 1 to longitude; extra entries are ignored, and a
            // position with fewer than two entries throws IndexOutOfBoundsException.
            points.add(LatLng(chapter.position[0], chapter.position[1]))
        }
        return points
    }

    // Reads fields in the same order as writeToParcel writes them
    private constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            arrayListOf<String>().apply { repeat(parcel.readInt()) { add(parcel.readString()) } },
            mutableListOf<Credential>().apply { repeat(parcel.readInt()) { add(creatorOf(Credential::class.java).createFromParcel(parcel) as Credential) } },
            parcel.readParcelable(Spectacle::class.java.classLoader),
            if (parcel.readInt() != 0) creatorOf(Media::class.java).createFromParcel(parcel) as Media else null,
            arrayListOf<Image>().apply { repeat(parcel.readInt()) { add(parcel.readParcelable(Spectacle::class.java.classLoader) as Image) } },
            parcel.readInt(),
            arrayListOf<Double>().apply { repeat(parcel.readInt()) { add(parcel.readDouble()) } },
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt() != 0,
            arrayListOf<Chapter>().apply { repeat(parcel.readInt()) { add(parcel.readParcelable(Spectacle::class.java.classLoader) as Chapter) } },
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            parcel.readInt() != 0,
            if (parcel.readInt() != 0) parcel.readInt() else null,
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0
    )

    // Zero declares that the parceled contents hold no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Field order here is the wire format that the private constructor reads, so both must change
    // together.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(updateDT)
        parcel.writeString(name)
        parcel.writeString(lead)
        parcel.writeString(description)
        // The size comes first so the reader knows how many strings to read; an empty list writes
        // just 0.
        parcel.writeInt(instructions.size)
        instructions.forEach { parcel.writeString(it) }
        parcel.writeInt(credentials.size)
        // Credentials are written inline without a class name, so the reader cannot use
        // readParcelable and instead gets Credential's CREATOR through creatorOf.
        credentials.forEach { it.writeToParcel(parcel, 0) }
        // writeParcelable stores the class name before the object and accepts null, which is why
        // cover, gallery and chapters are read with a class loader.
        parcel.writeParcelable(cover, flags)
        // Media is also written inline, so a flag of 1 or 0 tells the reader whether a Media body
        // follows.
        if (media != null) {
            parcel.writeInt(1)
            media.writeToParcel(parcel, 0)
        } else
            parcel.writeInt(0)
        parcel.writeInt(gallery.size)
        gallery.forEach { parcel.writeParcelable(it, flags) }
        parcel.writeInt(duration)
        parcel.writeInt(position.size)
        position.forEach { parcel.writeDouble(it) }
        parcel.writeString(walkingTimeString)
        parcel.writeString(excerpt)
        parcel.writeInt(price)
        // Booleans are stored as ints, 1 for true and 0 for false, and read back as readInt() !=
        // 0.
        parcel.writeInt(if (isPurchased) 1 else 0)
        parcel.writeString(buttonCaption)
        parcel.writeInt(if (isAvailable) 1 else 0)
        parcel.writeInt(if (isYandexGift) 1 else 0)
        parcel.writeString(sku)
        parcel.writeString(shareFb)
        parcel.writeString(shareVk)
        parcel.writeString(footerText)
        parcel.writeInt(durationAudio)
        parcel.writeInt(if (isHasLocalCopy) 1 else 0)
        parcel.writeInt(chapters.size)
        chapters.forEach { parcel.writeParcelable(it, flags) }
        parcel.writeString(mapPreview)
        // Two ints keep null apart from false: null writes [0], true writes [1, 1] and false
        // writes [1, 0].
        if (withoutCard != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (withoutCard) 1 else 0)
        } else
            parcel.writeInt(0)
        parcel.writeInt(if (isNotLinear) 1 else 0)
        // Same presence-flag scheme as withoutCard: null -> [0], 50 -> [1, 50].
        if (gpsRadius != null) {
            parcel.writeInt(1)
            parcel.writeInt(gpsRadius)
        } else
            parcel.writeInt(0)
        parcel.writeString(ruButtonText)
        parcel.writeString(engButtonText)
        parcel.writeInt(if (showEndButton) 1 else 0)
    }

    // Naming the companion CREATOR produces the static CREATOR field that Android looks up by
    // reflection when it unparcels a Spectacle.
    companion object CREATOR : Parcelable.Creator<Spectacle> {
        override fun createFromParcel(parcel: Parcel): Spectacle {
            return Spectacle(parcel)
        }

        /**
         * Returns an array of nulls of the requested size, for example four null slots for size 4,
         * which Android fills when it reads typed arrays.
         */
        override fun newArray(size: Int): Array<Spectacle?> {
            return arrayOfNulls(size)
        }

        // @Parcelize puts CREATOR into the bytecode only, where Kotlin code cannot name it.
        private fun creatorOf(type: Class<*>) = type.getField("CREATOR").get(null) as Parcelable.Creator<*>
    }
}
