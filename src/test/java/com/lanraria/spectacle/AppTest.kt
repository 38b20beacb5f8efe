package com.lanraria.spectacle

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.ParcelFileDescriptor
import com.google.android.gms.location.FusedLocationProviderClient
import com.lanraria.spectacle.model.repository.CacheRepository
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import java.io.File
import java.net.URL
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import backend.BackendStandIn
import com.lanraria.spectacle.feature.main.MainActivity
import com.lanraria.spectacle.feature.player.PlayerService
import com.lanraria.spectacle.feature.settings.SettingsProvider
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration
import org.robolectric.android.controller.ActivityController
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler

/**
 * The app as it starts: App with its Koin modules, then MainActivity, talking to the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    /**
     * Started afresh for every test. Its url is the base that every backend address in these
     * helpers is built on.
     */
    lateinit var backend: BackendStandIn

    lateinit var playerService: ServiceController<PlayerService>

    @Before
    fun startBackend() {
        backend = BackendStandIn().start()
        // Sets the spectacle.backend system property before any test step launches the app.
        System.setProperty("spectacle.backend", backend.url)
    }

    lateinit var deviceLocation: DeviceLocation

    @Before
    fun provideDeviceLocation() {
        deviceLocation = DeviceLocation(RuntimeEnvironment.getApplication())
        // override = true replaces the app's own definition, so anything that asks Koin for a
        // FusedLocationProviderClient gets DeviceLocation. Tests then move the device with
        // deviceLocation.fix.
        loadKoinModules(module(override = true) { single<FusedLocationProviderClient> { deviceLocation } })
    }

    /** The media of spectacle [id] as a finished download leaves it: unpacked, its URL recorded. */
    fun downloaded(id: Long) {
        val app = RuntimeEnvironment.getApplication()
        // The archive is written to the app's data directory next to cacheDir, so cacheDir holds
        // only the unpacked spectacle.
        val zip = File.createTempFile("media", ".zip", app.cacheDir.parentFile)
        // Assumes backend.url ends in a slash. For id 2 this gives the url followed by
        // media/2.zip.
        val url = "${backend.url}media/$id.zip"
        zip.writeBytes(URL(url).readBytes())
        // blockingAwait makes the unpacking finish before setSpectacleMedia records the URL, so
        // the app never sees a recorded spectacle without files.
        CacheRepository(app.cacheDir).unzip(id, ParcelFileDescriptor.open(zip, ParcelFileDescriptor.MODE_READ_ONLY)).blockingAwait()
        GlobalContext.get().koin.get<SettingsProvider>().setSpectacleMedia(id, url)
    }

    /** Robolectric's media player told the length of the downloaded audio: 6 s a chapter, 1 s of waiting audio. */
    fun playableAudio(id: Long) {
        File(RuntimeEnvironment.getApplication().cacheDir, "spectacle_$id").walk().filter { it.extension == "wav" }.forEach {
            // The second MediaInfo argument is the preparation delay. Zero lets a prepare call
            // complete on the next looper pass.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it.path), ShadowMediaPlayer.MediaInfo(if (it.name.startsWith("waiting")) 1000 else 6000, 0))
        }
    }

    /**
     * Advances the paused main looper's clock by the given duration and runs every task that falls
     * due in that span, such as a 6-second track's completion within 7 seconds.
     */
    fun idle(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    /** Android's part of a bind: the real PlayerService, created and handed to whoever binds it. */
    @Before
    fun bindPlayerService() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, PlayerService::class.java)
        playerService = Robolectric.buildService(PlayerService::class.java, intent).create()
        // Robolectric has no real binding. Registering this service's own binder for the intent
        // makes any bindService call with a matching intent connect to the one PlayerService that
        // tests also reach through playerService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName(app, PlayerService::class.java), playerService.get().onBind(intent))
    }

    @After
    fun stopApp() {
        // Without stopKoin, the next test's Application could not start Koin, because startKoin
        // throws while a context is still running.
        stopKoin()
        backend.stop()
    }

    lateinit var controller: ActivityController<MainActivity>

    /**
     * setup takes the activity through create, start, postCreate and resume to visible. The
     * controller is kept for leaveAndReturn and rotate.
     */
    fun launch(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }

    /** The user leaves the app and comes back: the screen's view detaches from its presenter, then attaches again. */
    fun leaveAndReturn() {
        controller.pause().stop()
        controller.restart().resume()
    }

    /** Runs [meanwhile] while the network's answers wait, then lets them come. */
    fun answersAfter(meanwhile: () -> Unit) {
        val network = TestScheduler()
        // Schedulers.io() asks this handler on every call, so everything scheduled on io while
        // meanwhile runs is queued on the TestScheduler.
        RxJavaPlugins.setIoSchedulerHandler { network }
        try {
            meanwhile()
        } finally {
            // Reset in finally, so work scheduled on io after meanwhile returns, or after it
            // throws, runs normally again.
            RxJavaPlugins.setIoSchedulerHandler(null)
        }
        // Runs the queued network work only now, after meanwhile has run.
        network.triggerActions()
    }

    /** The screen turns: the activity and its fragments are made anew, and the presenters attach their new views. */
    fun rotate(): MainActivity = controller.recreate().get()

    /** Runs the main looper until the condition holds, as the app's network calls answer on other threads. */
    fun waitUntil(condition: () -> Boolean) {
        // A deadline of 10 seconds of real time. idle() runs only tasks already posted to the main
        // looper, and the short sleep gives network threads time to post their answers.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        // Fails the test rather than returning, so a caller never continues with the condition
        // still false.
        fail("Condition not met in time")
    }

    /** Lays the list out at full length, so that every row has its view. */
    fun RecyclerView.rows(): List<View> {
        // 1080 pixels wide exactly and at most 20000 tall, so the list lays out every row instead
        // of only those on one screen. Rows beyond 20000 pixels would still be missing.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, 20000)
        return (0 until childCount).map { getChildAt(it) }
    }

    /**
     * Reads the text of the view with this id in every row, in row order. A row without that view
     * throws NullPointerException.
     */
    fun RecyclerView.texts(id: Int) = rows().map { it.findViewById<TextView>(id).text.toString() }

    /**
     * Whatever fragment sits in ar_container counts as the current screen, and tests check its
     * type.
     */
    fun MainActivity.screen(): Fragment? = supportFragmentManager.findFragmentById(R.id.ar_container)

    fun MainActivity.click(id: Int) = findViewById<View>(id).performClick()

    /** The spectacle list as the start shows it, loaded. */
    fun launchList(): MainActivity {
        val activity = launch().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view_fragment_spectacle_list)
        // Parsed as (itemCount ?: 0) > 0, so a list with no adapter yet counts as empty.
        waitUntil { list.adapter?.itemCount ?: 0 > 0 }
        return activity
    }

    fun MainActivity.list(): RecyclerView = findViewById(R.id.recycler_view_fragment_spectacle_list)

    fun MainActivity.onBoardingButton(): Button {
        val pager = findViewById<ViewPager2>(R.id.vp_on_boarding)
        // ViewPager2 keeps its pages in an inner RecyclerView as its child 0. Row 0 is the first
        // page, which holds the action button.
        return (pager.getChildAt(0) as RecyclerView).rows()[0].findViewById(R.id.bt_onboarding_action)
    }

    /** The details of the list's row [index], past the location-permission page. */
    fun openDetails(index: Int): MainActivity {
        // Turning the permission page off before launch makes the row tap open the details
        // directly instead of OnBoardingFragment.
        GlobalContext.get().koin.get<SettingsProvider>().setShowOnPermissionRequestBoardingScreen(false)
        val activity = launchList()
        activity.list().rows()[index].findViewById<View>(R.id.cl_spectacle_item_root).performClick()
        // The safe call lets the wait keep polling while the details view has not been inflated
        // yet.
        waitUntil { activity.findViewById<View>(R.id.nsv_details_spectacle)?.visibility == View.VISIBLE }
        return activity
    }

    fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Throws if no dialog has been shown or the latest one is not an AlertDialog.
     */
    fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * The !! fails the test when the dialog has no message view.
     */
    fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    /**
     * Null while no dialog has been shown in this test, so it works as a wait condition.
     */
    fun latestDialogOrNull() = ShadowDialog.getLatestDialog() as AlertDialog?
}
