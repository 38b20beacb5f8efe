/*
 * Checks the end of a spectacle. Reaching the finish screen marks spectacle 1 as finished, and
 * putting a mark on its rating bar moves to the rating screen carrying that mark. rate follows
 * this path, sends a review and asserts the single feedback record the backend received. The tests
 * then follow the thanks dialog, found by the tag DIALOG, either to the store page for a high mark
 * or back to the list for a low one. Another test checks that a changed mark survives leaving the
 * app and that a double tap sends only one review.
 */
package com.lanraria.spectacle.feature.spectacle.finish

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.fragment.app.DialogFragment
import com.lanraria.spectacle.AppTest
import com.lanraria.spectacle.R
import com.lanraria.spectacle.common.SpectacleFinishScreen
import com.lanraria.spectacle.feature.main.MainActivity
import com.lanraria.spectacle.feature.rating.RatingSpectacleFragment
import com.lanraria.spectacle.feature.settings.SettingsProvider
import com.lanraria.spectacle.feature.spectacle.list.SpectacleListFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import ru.terrakok.cicerone.Router

class SpectacleFinishTest : AppTest() {

    /** The finish screen of spectacle 1 as the running screen opens it, then a mark on it. */
    private fun rate(mark: Float, review: String): MainActivity {
        val activity = launchList()
        GlobalContext.get().koin.get<Router>().navigateTo(SpectacleFinishScreen(1))
        waitUntil { activity.screen() is SpectacleFinishFragment }
        // The finished set is written as soon as the finish screen opens, before any rating is
        // given.
        assertEquals(setOf("1"), GlobalContext.get().koin.get<SettingsProvider>().getFinishedSpectacleSet())

        // Setting the rating in code is enough to move to the rating screen, so no touch is
        // simulated.
        activity.findViewById<AppCompatRatingBar>(R.id.rb_finish_spectacle).rating = mark
        waitUntil { activity.screen() is RatingSpectacleFragment }
        // The rating screen starts with the mark given on the finish screen.
        assertEquals(mark, activity.findViewById<AppCompatRatingBar>(R.id.rb_rating_spectacle).rating)
        activity.findViewById<android.widget.EditText>(R.id.et_rating_spectacle).setText(review)
        activity.click(R.id.b_rating_spectacle_send_review)
        waitUntil { activity.thanks() != null }
        // single() fails if the backend received no review or more than one.
        val sent = backend.feedback.single()
        // Compared as one list, so a mismatch shows all three fields at once.
        assertEquals(listOf(1L, mark, review), listOf(sent["spectacle"].asLong, sent["rating"].asFloat, sent["text"].asString))
        return activity
    }

    /**
     * Looks the dialog up by its tag, and gives null until the fragment is added.
     */
    private fun MainActivity.thanks(): View? = (supportFragmentManager.findFragmentByTag("DIALOG") as DialogFragment?)?.view

    @Test
    fun aHighMarkOffersTheStorePage() {
        val activity = rate(5f, "Great walk")

        // After a mark of 5, the dialog's send button leads to the store page.
        activity.thanks()!!.findViewById<View>(R.id.b_rating_dialog_send_review).performClick()

        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.lanraria.spectacle", store.dataString)
        // The app also returns to the list after opening the store page.
        waitUntil { activity.screen() is SpectacleListFragment }
    }

    @Test
    fun aChangedMarkOutlastsLeavingTheAppAndIsSentOnce() {
        val activity = launchList()
        GlobalContext.get().koin.get<Router>().navigateTo(SpectacleFinishScreen(1))
        waitUntil { activity.screen() is SpectacleFinishFragment }
        // The mark is 2 first and then changed to 4 on the rating screen, so the later value must
        // win.
        activity.findViewById<AppCompatRatingBar>(R.id.rb_finish_spectacle).rating = 2f
        waitUntil { activity.screen() is RatingSpectacleFragment }

        activity.findViewById<AppCompatRatingBar>(R.id.rb_rating_spectacle).rating = 4f
        leaveAndReturn()
        // The mark is read from the same activity object after leaving and returning.
        assertEquals(4f, activity.findViewById<AppCompatRatingBar>(R.id.rb_rating_spectacle).rating)

        // Sent with a double tap, and the app left before the answer came.
        answersAfter {
            // Two clicks in a row, of which only one request may reach the backend.
            activity.click(R.id.b_rating_spectacle_send_review)
            activity.click(R.id.b_rating_spectacle_send_review)
            leaveAndReturn()
        }
        waitUntil { activity.thanks() != null }
        // single() shows that the double tap sent only once, and the value is 4, not the initial
        // 2.
        assertEquals(4f, backend.feedback.single()["rating"].asFloat)
    }

    @Test
    fun aLowMarkLeadsBackToTheList() {
        val activity = rate(3f, "Too long")

        // After a mark of 3, the dialog's button leads back to the list.
        activity.thanks()!!.findViewById<View>(R.id.b_rating_dialog_go_to_spectacle_list).performClick()

        waitUntil { activity.screen() is SpectacleListFragment }
        // No activity was started, so a low mark does not open the store page.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
