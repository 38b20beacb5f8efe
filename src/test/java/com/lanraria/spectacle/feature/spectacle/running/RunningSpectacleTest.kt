/*
 * Drives the running-spectacle screen of MainActivity end to end on Robolectric, moving test time
 * forward in steps. Each test starts through readyToPlay or openRunning. These put a spectacle's
 * media and audio in place, fix the device location at its first point and open its details. play
 * then starts the chapter, and listenToTheEnd lets it run until the screen waits for the user. The
 * tests check chapter texts, the player service's foreground notification, gallery images,
 * location-triggered chapters, the AR scene and the routes to the finish and list screens.
 * Spectacle 1 is a linear walk of three chapters, while openLavra opens spectacle 2, which is
 * non-linear and has an AR chapter.
 */
package com.lanraria.spectacle.feature.spectacle.running

import android.app.Activity
import android.app.NotificationManager
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanraria.spectacle.AppTest
import com.lanraria.spectacle.R
import com.lanraria.spectacle.feature.ar.ArActivity
import com.lanraria.spectacle.feature.main.MainActivity
import com.lanraria.spectacle.feature.spectacle.finish.SpectacleFinishFragment
import com.lanraria.spectacle.feature.spectacle.image.ImageFragment
import com.lanraria.spectacle.feature.spectacle.list.SpectacleListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class RunningSpectacleTest : AppTest() {

    /**
     * An absent view counts as not shown: the safe call gives null, and null never equals VISIBLE.
     */
    private fun MainActivity.shown(id: Int) = findViewById<View>(id)?.visibility == View.VISIBLE

    /**
     * Without the view, the safe call makes text null and toString gives the string "null", so a
     * wait on a chapter name keeps failing until the screen is there.
     */
    private fun MainActivity.chapterName() = findViewById<TextView>(R.id.tv_running_spectacle_chapter_name)?.text.toString()

    /** The details of a downloaded spectacle, opened at its starting point, offering to play it. */
    private fun readyToPlay(id: Long = 1, start: Pair<Double, Double> = 50.4656 to 30.5166): MainActivity {
        downloaded(id)
        playableAudio(id)
        deviceLocation.fix(start.first, start.second)
        // openDetails is handed id - 1, which is 0 for spectacle 1 and 1 for spectacle 2.
        val activity = openDetails(id.toInt() - 1)
        // Returns only once the play button is visible, so callers can click it at once.
        waitUntil { activity.shown(R.id.btn_details_spectacle_go_to_the_play) }
        return activity
    }

    /** A downloaded spectacle, started from its details at its starting point. */
    private fun openRunning(id: Long = 1, start: Pair<Double, Double> = 50.4656 to 30.5166, firstChapter: String = "Площа"): MainActivity {
        val activity = readyToPlay(id, start)
        activity.findViewById<View>(R.id.btn_details_spectacle_go_to_the_play).performClick()
        // The wait covers the chapter name as well as the fragment, so the screen is past loading
        // when callers use it; the loading test below waits for the fragment alone.
        waitUntil { activity.screen() is RunningSpectacleFragment && activity.chapterName() == firstChapter }
        return activity
    }

    /**
     * Spectacle 2 starts at its own point, and its first chapter is "Брама" rather than "Площа".
     */
    private fun openLavra() = openRunning(2, 50.4347 to 30.5572, "Брама")

    private fun MainActivity.play() {
        findViewById<View>(R.id.b_running_spectacle_start).performClick()
        // Gives the click 100 ms of test time to take effect before callers check the screen.
        idle(Duration.ofMillis(100))
    }

    /** Plays the current chapter through to its waiting audio. */
    private fun MainActivity.listenToTheEnd() {
        idle(Duration.ofSeconds(7))
        waitUntil { shown(R.id.b_running_spectacle_i_am_ready) || shown(R.id.b_running_spectacle_finish) }
    }

    @Test
    fun runningScreenShowsTheFirstChapterAndPlayStartsIt() {
        val activity = openRunning()

        // The count of 3 and the progress "1 из 3" describe spectacle 1's three chapters.
        assertEquals("1", activity.text(R.id.tv_running_spectacle_chapter_number))
        assertEquals("3", activity.text(R.id.tv_running_spectacle_count_chapters))
        assertEquals("1 из 3", activity.text(R.id.tv_running_spectacle_progress))
        assertEquals("4 мин.", activity.text(R.id.tv_running_spectacle_time_to_finish))

        activity.play()

        // While playing, the player service's foreground notification carries the spectacle name
        // as title and the current chapter as text.
        val notification = shadowOf(playerService.get()).lastForegroundNotification
        assertEquals("Поділ", shadowOf(notification).contentTitle)
        assertEquals("Площа", shadowOf(notification).contentText)
        assertTrue(activity.shown(R.id.b_running_spectacle_pause))
    }

    @Test
    fun finishedChapterOffersIAmReadyWhichStartsTheNext() {
        val activity = openRunning()
        activity.play()

        activity.listenToTheEnd()
        assertEquals("Йдіть до фонтану", activity.text(R.id.tv_running_spectacle_final_text))
        // The remaining time drops from 4 to 2 minutes once the first chapter is heard out.
        assertEquals("2 мин.", activity.text(R.id.tv_running_spectacle_time_to_finish))
        activity.findViewById<View>(R.id.b_running_spectacle_i_am_ready).performClick()

        waitUntil { activity.chapterName() == "Фонтан" }
        // The foreground notification follows the new chapter.
        assertEquals("Фонтан", shadowOf(shadowOf(playerService.get()).lastForegroundNotification).contentText)
    }

    @Test
    fun comingWithin35MetresOfTheNextChapterStartsIt() {
        val activity = openRunning()
        deviceLocation.fix(50.4656, 30.5166)
        activity.play()
        activity.listenToTheEnd()

        // 40 m short of the next chapter nothing starts; 10 m short it does.
        deviceLocation.fix(50.46664, 30.5170)
        // The two fixes are 0.00027 degrees of latitude apart, about 30 m, which is the step from
        // 40 m to 10 m short of the next chapter. The 100 ms let the first fix take effect before
        // checking that nothing started.
        idle(Duration.ofMillis(100))
        assertEquals("Площа", activity.chapterName())
        deviceLocation.fix(50.46691, 30.5170)

        waitUntil { activity.chapterName() == "Фонтан" }
    }

    @Test
    fun aSpectacleStillLoadingWhenTheUserLeavesIsShownOnReturn() {
        val activity = readyToPlay()

        // The click, the wait for the screen, and leaving and returning all run inside
        // answersAfter. The chapter name is checked only afterwards, so the screen must fill
        // itself in after coming back.
        answersAfter {
            activity.findViewById<View>(R.id.btn_details_spectacle_go_to_the_play).performClick()
            waitUntil { activity.screen() is RunningSpectacleFragment }
            leaveAndReturn()
        }

        waitUntil { activity.chapterName() == "Площа" }
    }

    @Test
    fun imagesUnlockAtTheirSecondAndOpenFullScreen() {
        val activity = openRunning()
        val gallery = activity.findViewById<RecyclerView>(R.id.rv_running_spectacle_gallery)
        // One flag per gallery row, telling whether its active image is visible.
        fun active() = gallery.rows().map { it.findViewById<View>(R.id.iv_running_gallery_active).visibility == View.VISIBLE }
        // Before play, only the first image is unlocked.
        assertEquals(listOf(true, false), active())

        activity.play()
        // 3.5 s of playback reaches the second image's unlock second.
        idle(Duration.ofMillis(3500))

        assertEquals(listOf(true, true), active())
        // An unlocked image opens full screen, and a click on the full image goes back to the
        // running screen.
        gallery.rows()[1].findViewById<View>(R.id.iv_running_gallery_active).performClick()
        waitUntil { activity.screen() is ImageFragment }
        activity.findViewById<View>(R.id.image_view).performClick()
        waitUntil { activity.screen() is RunningSpectacleFragment }
    }

    @Test
    fun chapterNotificationIsPostedAtItsSecond() {
        val activity = openRunning()
        activity.play()

        // 2.5 s of play passes the second at which the chapter's notification is due.
        idle(Duration.ofMillis(2500))

        // The chapter's notification is looked up in the NotificationManager under id 1.
        val notification = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).getNotification(1)
        assertEquals("Погляньте", shadowOf(notification).contentTitle)
        assertEquals("Праворуч церква", shadowOf(notification).contentText)
    }

    @Test
    fun afterTheLastChapterFinishLeadsToTheFinishScreen() {
        val activity = openRunning()
        activity.play()
        // Two rounds move from chapter 1 to 2 and from 2 to 3, leaving the third chapter, "Річка",
        // current and last.
        repeat(2) {
            activity.listenToTheEnd()
            activity.findViewById<View>(R.id.b_running_spectacle_i_am_ready).performClick()
            idle(Duration.ofMillis(100))
        }
        assertEquals("Річка", activity.chapterName())

        activity.listenToTheEnd()
        assertTrue(activity.shown(R.id.b_running_spectacle_finish))
        assertEquals("3 из 3", activity.text(R.id.tv_running_spectacle_progress))
        activity.findViewById<View>(R.id.b_running_spectacle_finish).performClick()

        waitUntil { activity.screen() is SpectacleFinishFragment }
    }

    @Test
    fun stoppingReturnsToTheList() {
        val activity = openRunning()
        activity.play()

        activity.findViewById<View>(R.id.b_running_spectacle_stop).performClick()
        // Stopping asks first; the dialog's positive button confirms it.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        waitUntil { activity.screen() is SpectacleListFragment }
    }

    @Test
    fun nonLinearChapterWithinTheGpsRadiusIsOfferedNext() {
        val activity = openLavra()
        activity.play()

        // Moving here puts another chapter within the spectacle's GPS radius. The screen offers it
        // through a button rather than starting it.
        deviceLocation.fix(50.4362, 30.5580)
        waitUntil { activity.shown(R.id.b_running_spectacle_play_next_chapter) }
        activity.findViewById<View>(R.id.b_running_spectacle_play_next_chapter).performClick()

        waitUntil { activity.chapterName() == "Сад" }
    }

    @Test
    fun arSceneOpensAtItsSecondAndItsNextChapterButtonMovesOn() {
        val activity = openLavra()
        activity.play()

        // The countdown starts at the model's second 2 and opens the scene 10 s later.
        idle(Duration.ofMillis(2500))
        // At 2.5 s the AR panel is shown while the countdown runs.
        assertTrue(activity.shown(R.id.ll_running_spectacle_ar))
        idle(Duration.ofSeconds(5))
        deviceLocation.fix(50.4362, 30.5580)
        // Play time is now 2.5 + 5 + 5 = 12.5 s, past second 2 plus the 10 s countdown, so the
        // scene has been started for a result.
        idle(Duration.ofSeconds(5))

        val ar = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ArActivity::class.java.name, ar.intent.component!!.className)
        // The path is local: in the spectacle_2 folder, chapter 1's nested AR archive is unpacked
        // to model.glb.
        assertTrue(ar.intent.getStringExtra(ArActivity.ARG_PATH_TO_AR_FILE)!!.endsWith("spectacle_2/chapters/1/model.glb"))
        assertEquals("Point the camera at the gate", ar.intent.getStringExtra(ArActivity.ARG_HINT_AR_TITLE))
        // Returning RESULT_OK from the scene moves the spectacle on to its next chapter.
        shadowOf(activity).receiveResult(ar.intent, Activity.RESULT_OK, null)

        waitUntil { activity.chapterName() == "Сад" }
        // A turn of the screen doesn't open the scene again.
        val turned = rotate()
        assertEquals("Сад", turned.chapterName())
        // Robolectric gives null when no activity was started for a result, which shows the turned
        // activity did not start the scene again.
        assertEquals(null, shadowOf(turned).nextStartedActivityForResult)
    }
}
