/*
 * Checks CacheRepository against a temporary cache folder. unzip reads a media archive through a
 * ParcelFileDescriptor into a spectacle_<id> folder. getLocalSpectacle points a spectacle's
 * chapters at the files found there, and the size and deletion calls work per folder. The unzip
 * result is read with blockingGet and holds the error, or null on success. Archives are built with
 * the zip helper, so each test controls entry names and contents exactly.
 */
package com.lanraria.spectacle.model.repository

import android.app.Application
import android.os.ParcelFileDescriptor
import com.lanraria.spectacle.chapter
import com.lanraria.spectacle.model.entity.ArModel
import com.lanraria.spectacle.model.entity.TimeLockedImage
import com.lanraria.spectacle.spectacle
import com.lanraria.spectacle.zip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

// A plain Application: these classes are tested without the app's start.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CacheRepositoryTest {

    @get:Rule
    val temp = TemporaryFolder()

    /**
     * Writes the bytes to a fresh temp file and opens it read-only, the form in which unzip takes
     * its archive.
     */
    private fun fd(bytes: ByteArray): ParcelFileDescriptor {
        val file = temp.newFile()
        file.writeBytes(bytes)
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    @Test
    fun unzipWritesTheSpectacleFolderAndUnpacksNestedArArchives() {
        val cache = temp.newFolder("cache")
        val ar = zip("model.glb" to "glb".toByteArray())
        val media = zip(
                "cover.jpg" to ByteArray(10),
                "chapters/1/audio.mp3" to "a1".toByteArray(),
                "chapters/1/waiting_audio.mp3" to "w1".toByteArray(),
                "chapters/2/android_ar.zip" to ar)

        // The blocking value is null when unpacking succeeded and the error otherwise.
        val error = CacheRepository(cache).unzip(7, fd(media)).blockingGet()

        assertEquals(null, error)
        val folder = File(cache, "spectacle_7")
        assertEquals("a1", File(folder, "chapters/1/audio.mp3").readText())
        // Chapter 2's nested android_ar.zip is unpacked into model.glb in that chapter's own
        // folder.
        assertEquals("glb", File(folder, "chapters/2/model.glb").readText())
        assertTrue(CacheRepository(cache).hasLocalCopy(7))
    }

    @Test
    fun unzipRefusesAnEntryThatEscapesTheFolder() {
        val cache = temp.newFolder("cache")
        // The entry name climbs out of the spectacle folder with "..".
        val media = zip("../escaped.txt" to "x".toByteArray())

        val error = CacheRepository(cache).unzip(7, fd(media)).blockingGet()

        assertTrue(error is SecurityException)
        // Nothing appears next to the cache folder, so the entry was refused before its bytes were
        // written.
        assertFalse(File(cache.parentFile, "escaped.txt").exists())
    }

    @Test
    fun aTruncatedArchiveLeavesNoLocalCopy() {
        val cache = temp.newFolder("cache")
        // Seeded random bytes barely compress, so the archive is about 4096 bytes long and cutting
        // it in half ends inside the entry's data. The seed keeps the bytes the same on every run.
        val media = zip("chapters/1/audio.mp3" to java.util.Random(1).let { random -> ByteArray(4096).also { random.nextBytes(it) } })

        val error = CacheRepository(cache).unzip(7, fd(media.copyOf(media.size / 2))).blockingGet()

        assertTrue(error != null)
        // A failed unzip must not leave a folder that hasLocalCopy would count as a download.
        assertFalse(CacheRepository(cache).hasLocalCopy(7))
    }

    @Test
    fun localSpectacleTakesTheChapterFilesSortedByOrder() {
        val cache = temp.newFolder("cache")
        val chapters = File(cache, "spectacle_3/chapters")
        File(chapters, "1").mkdirs()
        File(chapters, "2").mkdirs()
        File(chapters, "1/audio.mp3").writeText("a")
        File(chapters, "1/waiting_audio.mp3").writeText("w")
        File(chapters, "1/10.jpg").writeText("i")
        File(chapters, "1/20.jpg").writeText("i")
        File(chapters, "2/model.glb").writeText("m")
        File(cache, "spectacle_3/cover.png").writeText("c")
        // Three images come from the server, but only 10.jpg and 20.jpg are on disk, so only those
        // two are expected back.
        val images = listOf(TimeLockedImage("s10", 10), TimeLockedImage("s20", 20), TimeLockedImage("s30", 30))
        val arModel = ArModel(0, 5, "m", "server.glb", false, "android", "ru", "en", "ua")

        // The chapters are given as 2 then 1 and must come back sorted by order.
        val local = CacheRepository(cache).getLocalSpectacle(spectacle(3, listOf(chapter(2, arModel = arModel), chapter(1, images))))

        assertEquals(listOf(1L, 2L), local.chapters.map { it.order })
        val first = local.chapters[0]
        assertEquals(File(chapters, "1/audio.mp3").absolutePath, first.audio)
        assertEquals(File(chapters, "1/waiting_audio.mp3").absolutePath, first.waitingAudio)
        assertEquals(listOf(10, 20), first.images.map { it.startTime })
        assertEquals(listOf(true, false), first.images.map { it.isActive })
        // The AR file named server.glb is replaced by the local model.glb path.
        assertEquals(File(chapters, "2/model.glb").absolutePath, local.chapters[1].arModel!!.file)
        assertEquals(File(cache, "spectacle_3/cover.png").absolutePath, local.cover!!.file)
    }

    @Test
    fun aMissingChapterFolderOrModelFileGivesEmptyPaths() {
        val cache = temp.newFolder("cache")
        // Chapter 1 has no folder at all and chapter 2 has an empty one; both give empty paths
        // rather than failing.
        File(cache, "spectacle_3/chapters/2").mkdirs()
        val arModel = ArModel(0, 5, "m", "server.glb", false, "android", "ru", "en", "ua")

        val local = CacheRepository(cache).getLocalSpectacle(spectacle(3, listOf(chapter(1), chapter(2, arModel = arModel))))

        assertEquals(listOf("", ""), local.chapters.map { it.audio })
        assertEquals("", local.chapters[0].waitingAudio)
        assertEquals("", local.chapters[1].arModel!!.file)
    }

    @Test
    fun folderSizesAndDeletion() {
        val cache = temp.newFolder("cache")
        File(cache, "spectacle_1").mkdirs()
        File(cache, "spectacle_2").mkdirs()
        // 1,572,864 bytes are 1.5 MB. With spectacle 2's 1023 bytes the total is 1,573,887 bytes,
        // about 1.501 MB, shown as "1 МБ", so sizes are cut down to whole units, not rounded.
        File(cache, "spectacle_1/a").writeBytes(ByteArray(1_572_864))
        File(cache, "spectacle_2/b").writeBytes(ByteArray(1023))
        val repository = CacheRepository(cache)

        assertEquals("1 МБ", repository.getSizeAllSpectacleFoldersInString())
        // 1023 bytes are just under 1 KB and show as "0 КБ".
        assertEquals("0 КБ", repository.getSizeSelectedSpectacleFoldersInString(listOf(2)))

        // Deleting by id removes only that spectacle's folder.
        repository.deleteSelectedSpectacleFolders(listOf(1))
        assertFalse(repository.hasLocalCopy(1))
        assertTrue(repository.hasLocalCopy(2))
        repository.deleteAllSpectacleFolders()
        assertFalse(repository.hasLocalCopy(2))
    }
}
