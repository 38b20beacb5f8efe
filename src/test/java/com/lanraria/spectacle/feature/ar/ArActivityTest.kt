/*
 * Runs ArActivity on its own, passing it an AR model path and an optional hint in the intent. The
 * model and audio come from spectacle 2's media, unpacked by downloaded. The tests check that the
 * scene loads the model, that closing leaves nothing attached to the shared PlayerService, how a
 * missing file is reported, what result each button returns, and how the end of a chapter changes
 * the screen.
 */
package com.lanraria.spectacle.feature.ar

import android.app.Activity
import android.content.Intent
import android.os.RemoteCallbackList
import android.view.View
import android.widget.TextView
import com.google.ar.sceneform.ux.ArFragment
import com.google.ar.sceneform.ux.TransformableNode
import com.lanraria.spectacle.AppTest
import com.lanraria.spectacle.R
import com.lanraria.spectacle.chapter
import com.lanraria.spectacle.feature.player.IPlayerService
import com.lanraria.spectacle.feature.player.PlayerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

class ArActivityTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The first chapter's folder inside spectacle 2's unpacked media, where downloaded(2) puts
     * model.glb and the chapter's wav files.
     */
    private val chapterFolder get() = File(app.cacheDir, "spectacle_2/chapters/1")

    /**
     * setup brings the activity to resumed, so the scene and the hint exist by the time the test
     * reads them.
     */
    private fun launchAr(model: File) = Robolectric.buildActivity(ArActivity::class.java, Intent(app, ArActivity::class.java)
        .putExtra(ArActivity.ARG_PATH_TO_AR_FILE, model.path)
        .putExtra(ArActivity.ARG_HINT_AR_TITLE, "Point the camera at the gate")).setup().get()

    @Test
    fun theChaptersModelIsLoadedWithItsHint() {
        downloaded(2)

        val activity = launchAr(File(chapterFolder, "model.glb"))

        assertEquals("Point the camera at the gate", activity.findViewById<TextView>(R.id.ar_helper_title).text.toString())
        val scene = (activity.supportFragmentManager.findFragmentById(R.id.ux_fragment) as ArFragment).arSceneView.scene
        // single() fails unless the scene holds exactly one child, the placed model node.
        val node = scene.children.single() as TransformableNode
        // Reaching the animator through the renderable instance and the Filament asset shows the
        // glb was parsed. Each !! fails the test where a step is missing.
        assertEquals(1, node.renderableInstance!!.filamentAsset!!.animator.animationCount)
    }

    @Test
    fun aClosedSceneLeavesNoBindingOrCallbackOnThePlayer() {
        downloaded(2)
        val controller = Robolectric.buildActivity(ArActivity::class.java, Intent(app, ArActivity::class.java)
            .putExtra(ArActivity.ARG_PATH_TO_AR_FILE, File(chapterFolder, "model.glb").path)).setup()

        // The full teardown, so the activity's onStop and onDestroy both run before the checks.
        controller.pause().stop().destroy()

        // No ServiceConnection may stay bound once the activity is destroyed.
        assertEquals(emptyList<Any>(), shadowOf(app).boundServiceConnections)
        // mCallbacks is private, so reflection reads how many player callbacks are registered.
        // Zero means the activity unregistered its own.
        val callbacks = PlayerService::class.java.getDeclaredField("mCallbacks").apply { isAccessible = true }
        assertEquals(0, (callbacks.get(playerService.get()) as RemoteCallbackList<*>).registeredCallbackCount)
    }

    @Test
    fun aMissingModelIsReported() {
        // Nothing is downloaded in this test, so the path points at a file that does not exist.
        launchAr(File(app.cacheDir, "missing.glb"))

        assertEquals("Unable to load AR model", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun closeAndNextChapterAnswerTheirResults() {
        downloaded(2)
        val closed = launchAr(File(chapterFolder, "model.glb"))
        closed.findViewById<View>(R.id.fab_close_ar).performClick()
        assertTrue(closed.isFinishing)
        // Closing answers RESULT_CANCELED and the next-chapter button answers RESULT_OK, which
        // lets the caller tell the two apart.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).resultCode)

        val next = launchAr(File(chapterFolder, "model.glb"))
        next.findViewById<View>(R.id.b_next_chapter_ar).performClick()
        assertTrue(next.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(next).resultCode)
    }

    @Test
    fun aFinishedChapterOffersTheNextOne() {
        downloaded(2)
        playableAudio(2)
        val activity = launchAr(File(chapterFolder, "model.glb"))
        // Binds the way the activity does, through the binder registered in AppTest, so
        // startChapter reaches the same service the activity listens to.
        val player = IPlayerService.Stub.asInterface(playerService.get().onBind(Intent(app, PlayerService::class.java)))
        // chapter(1) names its audio only by order. copy points it at the unpacked wav files that
        // playableAudio gave lengths to.
        player.startChapter(2, "Lavra", chapter(1).copy(
            audio = File(chapterFolder, "audio.wav").path, waitingAudio = File(chapterFolder, "waiting_audio.wav").path))

        // Seven seconds covers the 6-second chapter audio with a margin, so the chapter has
        // finished by the time the button is checked.
        idle(Duration.ofSeconds(7))

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.b_next_chapter_ar_group).visibility)
        assertEquals(app.getString(R.string.ar_next_chapter_title), activity.findViewById<TextView>(R.id.ar_helper_title).text.toString())
    }
}
