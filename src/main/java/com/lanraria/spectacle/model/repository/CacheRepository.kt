/*
 * Extracts a downloaded spectacle archive into a spectacle_<id> folder under the cache directory,
 * then rebuilds spectacle data so its media fields hold absolute paths to the extracted files.
 * unzip has to finish before getLocalSpectacle, getCover or getLocalExcerptAudio return non-empty
 * paths, because every lookup lists files under that folder and, for chapters, under
 * chapters/<order>. Files are found by name prefix or extension, and the first match in listing
 * order wins. The remaining public methods measure or delete these folders, sharing only the cache
 * directory and the folder naming.
 */
package com.lanraria.spectacle.model.repository

import android.os.ParcelFileDescriptor

import com.lanraria.spectacle.model.entity.ArModel
import com.lanraria.spectacle.model.entity.Chapter
import com.lanraria.spectacle.model.entity.Image
import com.lanraria.spectacle.model.entity.Spectacle
import com.lanraria.spectacle.model.entity.TimeLockedImage

import io.reactivex.Completable

import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipInputStream

import okio.buffer
import okio.sink

import timber.log.Timber

/**
 * mCacheDir is the root for every spectacle_<id> folder this class reads, sizes or deletes.
 */
class CacheRepository(private val mCacheDir: File) {

    /**
     * Nothing runs until the Completable is subscribed. It completes only after the outer archive
     * and every nested AR archive are written. On the first exception it errors with that
     * exception, and the folder has already been deleted by then.
     */
    fun unzip(spectacleId: Long, fd: ParcelFileDescriptor): Completable {
        return Completable.create { emitter ->
            try {
                val folder = File(mCacheDir, "spectacle_${spectacleId}")
                // The folder is created before any entry is read and is not emptied. Files from an
                // earlier run are overwritten or left in place. A failed extraction removes it again,
                // so hasLocalCopy never reports a broken copy.
                folder.mkdirs()

                // These paths are collected during the outer pass and extracted only after the
                // outer stream is closed, so each nested archive is complete on disk when it is
                // read.
                val arZipList = mutableListOf<File>()

                ZipInputStream(FileInputStream(fd.fileDescriptor)).use { zis ->
                    var entry = zis.nextEntry
                    while (entry != null) {
                        // Every entry goes through the containment check, including directory
                        // entries, and a failing entry aborts the whole extraction.
                        val file = resolveEntry(folder, entry.name)
                        if (!entry.isDirectory) {
                            file.parentFile?.mkdirs()
                            // Only files whose name contains android_ar and whose extension
                            // contains zip are queued, for example android_ar_model.zip. Other
                            // archives stay packed.
                            if (file.name.contains("android_ar") && file.extension.contains("zip")) {
                                arZipList.add(file)
                            }
                            // readBytes loads the rest of the current entry into memory before it
                            // is written. An existing file at that path is replaced.
                            file.sink().buffer().use { sink -> sink.write(zis.readBytes()) }
                        }
                        zis.closeEntry()
                        entry = zis.nextEntry
                    }
                }
                // nested AR archives are extracted next to themselves
                arZipList.forEach { unzip(it) }
                emitter.onComplete()
            } catch (e: Exception) {
                Timber.e(e)
                File(mCacheDir, "spectacle_${spectacleId}").deleteRecursively()
                emitter.onError(e)
            } finally {
                // The stream doesn't own the download's descriptor, so it is closed here.
                fd.close()
            }
        }
    }

    /**
     * Extracts into the folder that holds the nested archive. Archives found inside it are not
     * unpacked further, and any exception propagates to the caller's catch block.
     */
    private fun unzip(arZipFile: File) {
        ZipInputStream(FileInputStream(arZipFile)).use { zis ->
            var entry = zis.nextEntry
            while (entry != null) {
                val file = resolveEntry(arZipFile.absoluteFile.parentFile, entry.name)
                if (!entry.isDirectory) {
                    file.parentFile?.mkdirs()
                    file.sink().buffer().use { sink -> sink.write(zis.readBytes()) }
                }
                zis.closeEntry()
                entry = zis.nextEntry
            }
        }
    }

    /**
     * Returns the target file only when its canonical path is baseDir itself or lies beneath it.
     * Canonical paths resolve .. segments and symlinks before the comparison.
     */
    private fun resolveEntry(baseDir: File, entryName: String): File {
        val file = File(baseDir, entryName)
        val basePath = baseDir.canonicalPath
        val filePath = file.canonicalPath
        // With a base of /cache/spectacle_5, the entry ../spectacle_6/a.jpg resolves to
        // /cache/spectacle_6/a.jpg and is rejected. The separator is appended so that a sibling
        // such as /cache/spectacle_50 also fails the prefix test.
        if (filePath != basePath && !filePath.startsWith(basePath + File.separator)) {
            throw SecurityException("Zip entry is outside of the target folder: $entryName")
        }
        return file
    }

    /**
     * Only checks that the folder exists and says nothing about its contents.
     */
    fun hasLocalCopy(spectacleId: Long): Boolean {
        val folder = File(mCacheDir, "spectacle_${spectacleId}")
        return folder.exists()
    }

    fun getSizeAllSpectacleFoldersInString(): String {
        return getFoldersSizeInString(getAllFoldersWithSpectacles())
    }

    fun getSizeSelectedSpectacleFoldersInString(idList: List<Long>): String {
        return getFoldersSizeInString(getFoldersWithSelectedSpectacles(idList))
    }

    fun deleteAllSpectacleFolders() {
        deleteFolders(getAllFoldersWithSpectacles())
    }

    fun deleteSelectedSpectacleFolders(idList: List<Long>) {
        deleteFolders(getFoldersWithSelectedSpectacles(idList))
    }

    fun deleteSelectedSpectacleFolder(spectacleId: Long): Boolean {
        val folder = getFolderWithSelectedSpectacle(spectacleId)
        // Returns true when no folder exists for the id, so the caller sees an absent copy as a
        // successful deletion.
        return folder?.let { deleteFolder(it) } ?: true
    }

    /**
     * Returns an absolute path when excerpt.mp3 sits directly in the spectacle folder, and an
     * empty string otherwise.
     */
    fun getLocalExcerptAudio(spectacleId: Long): String {
        val spectacleFolder = File(mCacheDir, "spectacle_${spectacleId}")
        val excerptAudio = File(spectacleFolder, "excerpt.mp3")
        return if (excerptAudio.exists()) {
            return excerptAudio.absolutePath
        } else {
            ""
        }
    }

    /**
     * chapterId receives the chapter's order from getLocalSpectacle, so the folder is
     * chapters/<order>. Every field except the file path is copied from the server model.
     */
    private fun getLocalArModel(spectacleId: Long, chapterId: Long, arModelFromServer: ArModel): ArModel {
        val spectacleFolder = File(mCacheDir, "spectacle_${spectacleId}")
        val chapterArModelFile = File(spectacleFolder, "chapters${File.separator}${chapterId}")
        // A simplified model points at the chapter folder itself. Otherwise it points at the first
        // .glb file in listing order, and at "" when the folder cannot be listed or holds none.
        val arFile = if (arModelFromServer.isSimplified) chapterArModelFile
                     else chapterArModelFile.listFiles({ file ->
                         !file.isDirectory && file.extension.equals("glb", ignoreCase = true) })?.firstOrNull()
        return ArModel(
            arModelFromServer.startTime,
            arModelFromServer.endTime,
            arModelFromServer.name,
            arFile?.absolutePath ?: "",
            arModelFromServer.isSimplified,
            arModelFromServer.devicePlatform,
            arModelFromServer.hintRU,
            arModelFromServer.hintEN,
            arModelFromServer.hintUA
        )
    }

    /**
     * Returns the first file directly in the spectacle folder whose name starts with cover in any
     * letter case, or an empty string if there is none.
     */
    fun getCover(spectacleId: Long): String {
        val spectacleFolder = File(mCacheDir, "spectacle_${spectacleId}")
        val coverImages = spectacleFolder.listFiles({ file ->
            !file.isDirectory && file.name.startsWith("cover", ignoreCase = true) })
        return if (coverImages.isNotEmpty()) {
            coverImages.first().absolutePath
        } else {
            ""
        }
    }

    /**
     * Rebuilds each chapter with local paths. A media file that is missing becomes an empty string
     * or an empty image list, and the spectacle is not rejected.
     */
    fun getLocalSpectacle(spectacle: Spectacle): Spectacle {
        val localChapters = arrayListOf<Chapter>()
        spectacle.chapters.forEach { chapter ->
            val localImages = getTimeLockedImageList(spectacle.id, chapter.order, chapter.images)
            val localMainAudio = getLocalMainAudioByChapter(spectacle.id, chapter.order)
            val localWaitingAudio = getLocalWaitingAudioByChapter(spectacle.id, chapter.order)
            localChapters.add(
                chapter.copy(
                    images = localImages,
                    audio = localMainAudio,
                    waitingAudio = localWaitingAudio,
                    arModel = chapter.arModel?.let { getLocalArModel(spectacle.id, chapter.order, it) }
                )
            )
        }

        // Chapters are sorted by order because the result must follow chapter order and not the
        // order they arrived in.
        if (localChapters.size > 1) {
            localChapters.sortBy { it.order }
        }

        return spectacle.copy(
            cover = Image(getCover(spectacle.id)),
            chapters = localChapters
        )
    }

    /**
     * Builds the image list in server order. An image is kept only when a file in the chapter
     * folder starts with the decimal text of its startTime, so images without a local file are
     * dropped.
     */
    private fun getTimeLockedImageList(spectacleId: Long,
                                       chapterId: Long,
                                       timeLockedImageListFromServer: List<TimeLockedImage>): List<TimeLockedImage> {
        val timeLockedImageList = mutableListOf<TimeLockedImage>()

        val spectacleFolder = File(mCacheDir, "spectacle_${spectacleId}")
        val spectacleChapterFolder = File(spectacleFolder, "chapters${File.separator}${chapterId}")

        timeLockedImageListFromServer.forEach { lockedImage ->
            val lockTimes = lockedImage.startTime.toString()

            // For a startTime of 30, a file named 30.jpg is a candidate, and the first listed
            // candidate is used.
            val timeLockedImageFiles: Array<File>? = spectacleChapterFolder.listFiles({ file ->
                !file.isDirectory && file.name.startsWith(lockTimes, ignoreCase = true) })

            timeLockedImageFiles?.let {
                if (it.isNotEmpty()) {
                    timeLockedImageList.add(
                        TimeLockedImage(
                            file = it.first().absolutePath,
                            startTime = lockedImage.startTime,
                            isActive = false
                        ))
                }
            }
        }

        // Only the first kept image starts active. The rest keep the isActive = false they were
        // built with.
        if (timeLockedImageList.isNotEmpty()) {
            timeLockedImageList.first().isActive = true
        }

        return timeLockedImageList
    }

    /**
     * The main audio is the first file whose name starts with audio, in any case.
     */
    private fun getLocalMainAudioByChapter(spectacleId: Long, chapterId: Long): String {
        val spectacleFolder = File(mCacheDir, "spectacle_${spectacleId}")
        val spectacleChapterFolder = File(spectacleFolder, "chapters${File.separator}${chapterId}")
        val audio = spectacleChapterFolder.listFiles({ file ->
            !file.isDirectory && file.name.startsWith("audio", ignoreCase = true) })
        // A missing chapter folder lists as null and gives "".
        return if (audio != null && audio.isNotEmpty()) audio.first().absolutePath else ""
    }

    /**
     * Same lookup as the main audio, using the waiting_audio prefix.
     */
    private fun getLocalWaitingAudioByChapter(spectacleId: Long, chapterId: Long): String {
        val spectacleFolder = File(mCacheDir, "spectacle_${spectacleId}")
        val spectacleChapterFolder = File(spectacleFolder, "chapters${File.separator}${chapterId}")
        val audio = spectacleChapterFolder.listFiles({ file ->
            !file.isDirectory && file.name.startsWith("waiting_audio", ignoreCase = true) })
        return if (audio != null && audio.isNotEmpty()) audio.first().absolutePath else ""
    }

    /**
     * Matches any directory whose name contains spectacle, so it also covers folders that do not
     * follow the spectacle_<id> pattern.
     */
    private fun getAllFoldersWithSpectacles(): List<File> {
        return mCacheDir.listFiles().filter { file -> file.isDirectory
        }.filter { folder ->
            folder.name.contains("spectacle")
        }
    }

    /**
     * Matches folder names exactly against spectacle_<id>. Ids without a folder are skipped.
     */
    private fun getFoldersWithSelectedSpectacles(idList: List<Long>): List<File> {
        val spectacleNames = idList.map { id -> "spectacle_$id" }
        return mCacheDir.listFiles().filter { file -> file.isDirectory
        }.filter { folder ->
            folder.name in spectacleNames
        }
    }

    private fun getFolderWithSelectedSpectacle(spectacleId: Long): File? {
        val spectacleName = "spectacle_$spectacleId"
        return mCacheDir.listFiles().filter { file -> file.isDirectory
        }.filter { folder ->
            folder.name == spectacleName
        }.firstOrNull()
    }

    /**
     * The total is summed in bytes and divided with integer division. For example, 3,500,000 bytes
     * gives 3417 KB, which is at least 1024, so the result is 3 MB. 500,000 bytes gives 488 KB,
     * and anything under 1024 bytes shows as 0 KB.
     */
    private fun getFoldersSizeInString(folderList: List<File>): String {
        val directorySizeInBytes = folderList.fold(0L) { acc, file -> acc + getFolderSizeInByte(file) }
        val kb = directorySizeInBytes / 1024

        return if (kb >= 1024) {
            val mb = kb / 1024
            "$mb МБ"
        } else {
            "$kb КБ"
        }
    }

    /**
     * Recurses through subfolders and adds up the length of every regular file.
     */
    private fun getFolderSizeInByte(file: File): Long {
        var size: Long = 0
        if (file.isDirectory) {
            val files = file.listFiles()
            files.forEach { size += getFolderSizeInByte(it) }
        } else {
            size = file.length()
        }
        return size
    }

    /**
     * The result of each deleteRecursively call is ignored, so a partial deletion is not reported
     * to the caller.
     */
    private fun deleteFolders(folderList: List<File>) {
        folderList.forEach { it.deleteRecursively() }
    }

    private fun deleteFolder(folder: File): Boolean {
        return folder.deleteRecursively()
    }
}
