/*
 * Writes a spectacle with an image chapter and an AR chapter into a Parcel, reads it back and
 * checks that every field survives. Images are swapped out or emptied before the spectacle and
 * chapters are compared, and their fields are then checked one by one.
 */
package com.lanraria.spectacle.model.entity

import android.app.Application
import android.os.Parcel
import com.lanraria.spectacle.chapter
import com.lanraria.spectacle.spectacle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A plain Application: these classes are tested without the app's start.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SpectacleParcelTest {

    @Test
    fun spectacleWithChaptersSurvivesAParcel() {
        val arModel = ArModel(1, 9, "model", "model.glb", true, "android", "ru", "en", "ua")
        val original = spectacle(5, listOf(chapter(1, listOf(TimeLockedImage("a.jpg", 3, true))), chapter(2, arModel = arModel)))
        val parcel = Parcel.obtain()
        parcel.writeParcelable(original, 0)
        // Without moving the position back to 0, reading would start where writing ended.
        parcel.setDataPosition(0)

        // readParcelable needs this class loader to find Spectacle's creator.
        val copy = parcel.readParcelable<Spectacle>(Spectacle::class.java.classLoader)!!

        // Image is no data class: its file is compared instead.
        assertEquals(original.copy(cover = copy.cover, gallery = copy.gallery, chapters = copy.chapters), copy)
        assertEquals(original.chapters.map { it.copy(images = emptyList()) }, copy.chapters.map { it.copy(images = emptyList()) })
        // "cover.jpg" and "g1.jpg" come from the spectacle helper, not from this test's arguments.
        assertEquals("cover.jpg", copy.cover!!.file)
        assertEquals(listOf("g1.jpg"), copy.gallery.map { it.file })
        val image = copy.chapters[0].images.single()
        assertEquals(listOf("a.jpg", 3, true), listOf(image.file, image.startTime, image.isActive))
    }
}
