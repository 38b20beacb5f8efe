/*
 * Builders for test entities. chapter derives a Chapter's title, audio names, position and
 * notification link from its order, and spectacle wraps the given chapters in a Spectacle whose
 * title and links follow its id. Tests swap single fields through copy.
 */
package com.lanraria.spectacle

import com.lanraria.spectacle.model.entity.ArModel
import com.lanraria.spectacle.model.entity.Chapter
import com.lanraria.spectacle.model.entity.ChapterNotification
import com.lanraria.spectacle.model.entity.Credential
import com.lanraria.spectacle.model.entity.Image
import com.lanraria.spectacle.model.entity.Media
import com.lanraria.spectacle.model.entity.Spectacle
import com.lanraria.spectacle.model.entity.TimeLockedImage

/**
 * Latitude steps by a thousandth of a degree per order, so order 2 lies at 55.752, 37.61 and each
 * chapter has its own point.
 */
fun chapter(order: Long, images: List<TimeLockedImage> = emptyList(), arModel: ArModel? = null) = Chapter(
        order, "Chapter $order", "audio_$order", "waiting_$order", listOf(55.75 + order / 1000.0, 37.61),
        false, 60, false, false, images, "Well done",
        listOf(ChapterNotification("Look", 5, "Look up", "https://example.org/$order", true)), arModel)

/**
 * The chapters are copied into a new ArrayList, so later changes to the caller's list do not reach
 * the Spectacle.
 */
fun spectacle(id: Long, chapters: List<Chapter>) = Spectacle(
        id, "2020-01-01", "Walk $id", "Lead", "Description", arrayListOf("Go", "Listen"),
        listOf(Credential("Author", "Anna")), Image("cover.jpg"), Media("https://example.org/$id.zip", 1024),
        listOf(Image("g1.jpg")), 30, listOf(55.75, 37.61), null, "excerpt.mp3", 0, false, null, true, false,
        "sku", "https://fb.example/$id", "https://vk.example/$id", "footer", 120, false, ArrayList(chapters),
        null, null, false, 50, null, null, false)

/**
 * Builds an archive from name-to-bytes pairs through the backend's zip helper. A repeated name
 * keeps its last bytes, as mapOf does.
 */
fun zip(vararg entries: Pair<String, ByteArray>) = backend.zip(mapOf(*entries))
