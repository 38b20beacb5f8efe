/*
 * Covers the spectacle details screen: content and share links, the excerpt played through the
 * player service, previous and next paging, the download lifecycle and the location checks before
 * a start. Robolectric's shadow DownloadManager only records requests, so completeDownload plays
 * the system's part. It fetches the enqueued URL or uses the given bytes, serves the file through
 * DownloadProvider, marks the request successful and broadcasts completion. The app's own record
 * of the download, read through WorkerInteractor, supplies the id that links request and record,
 * so startDownload waits until both exist.
 */
package com.lanraria.spectacle.feature.spectacle.details

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lanraria.spectacle.AppTest
import com.lanraria.spectacle.R
import com.lanraria.spectacle.feature.main.MainActivity
import com.lanraria.spectacle.feature.settings.SettingsProvider
import com.lanraria.spectacle.model.interactor.WorkerInteractor
import com.lanraria.spectacle.zip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.net.URL

class SpectacleDetailsTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    private val downloads get() = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both read as hidden.
     */
    private fun MainActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** Does the system's part of a download: fetches the enqueued URL and reports it done. */
    private fun completeDownload(content: ByteArray? = null) {
        // Fails if the app has not yet recorded a download, since downloadId unwraps the record
        // with !!.
        val id = downloadId()
        val request = downloads.getRequest(id)
        // The file is created in the parent of the cache directory, so it does not sit in the
        // cache folder that the assertions look into.
        val file = File.createTempFile("download", ".zip", app.cacheDir.parentFile)
        // Given bytes take precedence. Otherwise the enqueued URI is fetched over the network from
        // the backend, as the system would do.
        file.writeBytes(content ?: URL(shadowOf(request).uri.toString()).readBytes())
        DownloadProvider.file = file
        // Registers DownloadProvider under the downloads authority so that the app's
        // openDownloadedFile reaches the file set just above. The file must be set before this
        // call.
        Robolectric.setupContentProvider(DownloadProvider::class.java, "downloads")
        // The status is set before the broadcast, so a receiver that queries the request sees it
        // as finished.
        shadowOf(request).status = DownloadManager.STATUS_SUCCESSFUL
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
    }

    // The app records its download just after DownloadManager takes it.
    private fun recorded() = GlobalContext.get().koin.get<WorkerInteractor>().getDownloadBySpectacle(1)

    /**
     * Throws a NullPointerException if no record exists yet, so callers wait on recorded() first.
     */
    private fun downloadId() = recorded()!!.downloadId

    /** The first spectacle's details with its download taken by DownloadManager and recorded by the app. */
    private fun startDownload(): MainActivity {
        val activity = openDetails(0)
        activity.findViewById<View>(R.id.cl_details_spectacle_download).performClick()
        // Both conditions are awaited because the record follows the request and downloadId reads
        // the record.
        waitUntil { downloads.requestCount == 1 && recorded() != null }
        return activity
    }

    @Test
    fun detailsShowTheSpectacleAndShareItsLinks() {
        val activity = openDetails(0)

        assertEquals("Поділ", activity.text(R.id.tv_details_spectacle_name))
        assertEquals("Три глави про Поділ.", activity.text(R.id.tv_details_spectacle_description))
        val credentials = activity.findViewById<android.view.ViewGroup>(R.id.ll_details_spectacle_credentials)
        // The credentials container alternates role and name views, so two pairs give four
        // children in this order.
        assertEquals(listOf("Автор", "Анна", "Голос", "Петро"),
            (0 until credentials.childCount).map { (credentials.getChildAt(it) as android.widget.TextView).text.toString() })
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rv_details_spectacle_instructions).adapter!!.itemCount)

        activity.findViewById<View>(R.id.btn_details_spectacle_vk).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        // Sharing goes through a chooser, so the actual share intent is carried in its
        // EXTRA_INTENT extra.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text embeds the spectacle's page on the backend in the share service's URL.
        // It is built from backend.url, so it follows whatever port the backend runs on.
        assertEquals("https://vk.com/share.php?url=${backend.url}spectacles/1/", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun theExcerptPlaysThroughThePlayerService() {
        // Registers a length of 2000 ms for the excerpt URL, because the shadow MediaPlayer needs
        // media info for a data source before it can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("${backend.url}media/1/excerpt.wav"), ShadowMediaPlayer.MediaInfo(2000, 0))
        val activity = openDetails(0)
        // The excerpt is still heard by a screen that the user left and came back to.
        leaveAndReturn()

        activity.findViewById<View>(R.id.btn_details_spectacle_preview_audio_start_excerpt).performClick()

        // The time left of the 2 s excerpt counts down.
        waitUntil { activity.text(R.id.tv_details_spectacle_preview_audio_duration) in listOf("00 : 02", "00 : 01") }
        // While the excerpt plays, the pause button is shown.
        assertTrue(activity.shown(R.id.btn_details_spectacle_preview_audio_pause))
        // The player service runs in the foreground, and its notification title names the
        // spectacle being played.
        assertEquals("Поділ", shadowOf(shadowOf(playerService.get()).lastForegroundNotification).contentTitle)
    }

    @Test
    fun previousAndNextWrapAroundTheAvailableSpectacles() {
        val activity = openDetails(0)

        // Going left from the first spectacle wraps to the last available one, and going right
        // comes back to the first.
        activity.findViewById<View>(R.id.iv_chevron_left_spectacle_list).performClick()
        waitUntil { activity.findViewById<android.widget.TextView>(R.id.tv_details_spectacle_name)?.text == "Лавра" }
        activity.findViewById<View>(R.id.iv_chevron_right_spectacle_list).performClick()
        waitUntil { activity.findViewById<android.widget.TextView>(R.id.tv_details_spectacle_name)?.text == "Поділ" }
    }

    @Test
    fun downloadIsUnpackedWhenTheDownloadManagerIsDone() {
        val activity = openDetails(0)

        activity.findViewById<View>(R.id.cl_details_spectacle_download).performClick()
        // Statistics are awaited too, because the app reports the download to the backend and the
        // assertion below reads that report.
        waitUntil { downloads.requestCount == 1 && backend.statistics.isNotEmpty() }
        // The enqueued request points at the spectacle's zip on the backend.
        assertEquals("${backend.url}media/1.zip", shadowOf(downloads.getRequest(downloadId())).uri.toString())
        assertTrue(activity.shown(R.id.cl_details_spectacle_stop_download_process))
        assertEquals(1, backend.statistics.single()["spectacle"].asInt)

        completeDownload()

        // The start button appears only once unpacking into spectacle_1 has finished.
        waitUntil { activity.shown(R.id.btn_details_spectacle_go_to_the_play) }
        val folder = File(app.cacheDir, "spectacle_1")
        assertTrue(File(folder, "chapters/1/audio.wav").isFile)
        // The media URL is stored, so a later change of it on the backend can be detected, as
        // aChangedMediaUrlOffersToLoadItAgain shows.
        assertEquals("${backend.url}media/1.zip", GlobalContext.get().koin.get<SettingsProvider>().getSpectacleMedia(1))
    }

    @Test
    fun stopCancelsTheDownload() {
        val activity = startDownload()

        // Tapping the progress indicator acts as the stop control.
        activity.findViewById<View>(R.id.pb_details_spectacle_stop_download_process).performClick()

        waitUntil { activity.shown(R.id.cl_details_spectacle_download) }
        // Cancelling removes the request from DownloadManager, so none remain.
        assertEquals(0, downloads.requestCount)
    }

    @Test
    fun onReturnARunningDownloadKeepsItsStopButtonAndAFailedOneIsDropped() {
        val activity = startDownload()
        val request = shadowOf(downloads.getRequest(downloadId()))

        // A request that is still running when details reopen must keep the stop control.
        request.status = DownloadManager.STATUS_RUNNING
        activity.onBackPressed()
        // Reopens details from the first list row, so the screen reads the download state again.
        activity.list().rows()[0].findViewById<View>(R.id.cl_spectacle_item_root).performClick()
        waitUntil { activity.shown(R.id.cl_details_spectacle_stop_download_process) }

        // A failed request must be dropped, and the download button shown again.
        request.status = DownloadManager.STATUS_FAILED
        activity.onBackPressed()
        activity.list().rows()[0].findViewById<View>(R.id.cl_spectacle_item_root).performClick()
        waitUntil { activity.shown(R.id.cl_details_spectacle_download) }
        assertEquals(0, downloads.requestCount)
    }

    @Test
    fun aZipEntryOutsideTheFolderFailsTheUnpack() {
        val activity = startDownload()

        // The archive's only entry climbs out of the target folder with a leading "..".
        completeDownload(zip("../outside.txt" to ByteArray(1)))

        waitUntil { latestDialogOrNull()?.isShowing == true }
        assertEquals(activity.getString(R.string.error_download_and_unzip_message), latestDialog().message())
        // No file may land beside the spectacle folders, even though the error dialog appeared.
        assertTrue(!File(app.cacheDir, "outside.txt").exists())
    }

    @Test
    fun aChangedMediaUrlOffersToLoadItAgain() {
        // An existing folder, together with a stored media URL that differs from media/1.zip,
        // makes the spectacle look outdated.
        File(app.cacheDir, "spectacle_1").mkdirs()
        GlobalContext.get().koin.get<SettingsProvider>().setSpectacleMedia(1, "${backend.url}media/old.zip")

        val activity = openDetails(0)

        waitUntil { latestDialogOrNull()?.isShowing == true }
        assertEquals(activity.getString(R.string.old_spectacle), latestDialog().message())
    }

    /**
     * Finds the bottom sheet by its fragment tag and returns its view, or null while it is not
     * attached.
     */
    private fun MainActivity.bottomDialog(tag: String): View? =
        (supportFragmentManager.findFragmentByTag(tag) as? androidx.fragment.app.DialogFragment)?.view

    @Test
    fun withoutALocationTheUserIsAskedAndCanGoAnyway() {
        // No location fix is set here, unlike in the route test below.
        downloaded(1)
        val activity = openDetails(0)
        waitUntil { activity.shown(R.id.btn_details_spectacle_go_to_the_play) }

        activity.findViewById<View>(R.id.btn_details_spectacle_go_to_the_play).performClick()
        waitUntil { activity.bottomDialog("locationProblemDialog") != null }
        // The dialog still works once the screen has turned.
        val turned = rotate()
        // rotate returns the new activity, and the dialog must be found again on it.
        waitUntil { turned.bottomDialog("locationProblemDialog") != null }
        turned.bottomDialog("locationProblemDialog")!!.findViewById<View>(R.id.tv_i_am_here).performClick()

        waitUntil { turned.screen() is com.lanraria.spectacle.feature.spectacle.running.RunningSpectacleFragment }
    }

    @Test
    fun farFromTheStartARouteThereIsOffered() {
        downloaded(1)
        // A fix at 50.45, 30.52, which the route below uses as its origin.
        deviceLocation.fix(50.4500, 30.5200)
        val activity = openDetails(0)
        waitUntil { activity.shown(R.id.btn_details_spectacle_go_to_the_play) }

        activity.findViewById<View>(R.id.btn_details_spectacle_go_to_the_play).performClick()
        waitUntil { activity.bottomDialog("offerLaunchDialog") != null }
        val turned = rotate()
        waitUntil { turned.bottomDialog("offerLaunchDialog") != null }
        turned.bottomDialog("offerLaunchDialog")!!.findViewById<View>(R.id.button_build_route).performClick()

        waitUntil { shadowOf(turned).peekNextStartedActivity() != null }
        val route = shadowOf(turned).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, route.action)
        // The route takes the device fix as origin, with trailing zeros dropped, so 50.4500
        // becomes 50.45, and the spectacle's start as destination.
        assertTrue(route.dataString!!.contains("origin=50.45,30.52&destination=50.4656,30.5166"))
    }
}
