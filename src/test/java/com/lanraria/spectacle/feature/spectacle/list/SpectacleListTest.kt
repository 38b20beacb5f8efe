/*
 * Checks the spectacle list that MainActivity shows at launch and the navigation from it. The app
 * filters and captions the list it receives from the backend. The tests also check that a load
 * still in progress survives leaving the app, and that choosing Russian restarts the activity with
 * localized names. A failed load must offer a retry that succeeds once the backend runs again, and
 * rows and drawer items must lead to the right screens.
 */
package com.lanraria.spectacle.feature.spectacle.list

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import com.lanraria.spectacle.AppTest
import com.lanraria.spectacle.R
import com.lanraria.spectacle.feature.aboutproject.AboutProjectFragment
import com.lanraria.spectacle.feature.main.MainActivity
import com.lanraria.spectacle.feature.onboarding.OnBoardingFragment
import com.lanraria.spectacle.feature.settings.SettingsFragment
import com.lanraria.spectacle.feature.settings.SettingsProvider
import com.lanraria.spectacle.feature.spectacle.details.SpectacleDetailsFragment
import backend.BackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URI

class SpectacleListTest : AppTest() {

    @Test
    fun listDropsId4AndCaptionsUnavailableOnesSoonOutsideRussian() {
        val list = launchList().list()

        // Only three rows reach the screen, in this order, and the third is the unavailable one.
        assertEquals(listOf("Podil", "Lavra", "Khreshchatyk"), list.texts(R.id.tv_item_spectacle_list_name))
        // Outside Russian the unavailable caption comes from the app's own text.
        assertEquals("Soon", list.texts(R.id.text_view_item_spectacle_list_is_not_available)[2])
        // Unavailable rows show the disabled group, while available ones hide it as GONE.
        assertEquals(View.VISIBLE, list.rows()[2].findViewById<View>(R.id.disabled_button_group).visibility)
        assertEquals(View.GONE, list.rows()[0].findViewById<View>(R.id.disabled_button_group).visibility)
    }

    @Test
    fun aListStillLoadingWhenTheUserLeavesIsShownOnReturn() {
        // launch and leaveAndReturn both run inside answersAfter, so the user leaves while the
        // list is still loading.
        answersAfter {
            launch()
            leaveAndReturn()
        }

        // The activity is read through controller rather than through a held reference.
        waitUntil { controller.get().list().adapter?.itemCount == 3 }
    }

    @Test
    fun switchingTheAppLanguageRestartsTheListInIt() {
        val activity = launchList()

        // The language toggle starts a new MainActivity instead of updating the views in place.
        activity.findViewById<View>(R.id.viewLangRu).performClick()

        val restart = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        // The restarted activity is built from the captured intent, so it gets the extras that the
        // app put there.
        val russian = Robolectric.buildActivity(MainActivity::class.java, restart).setup().get()
        // The elvis turns a missing adapter into zero, so the wait keeps polling instead of
        // failing.
        waitUntil { russian.list().adapter?.itemCount ?: 0 > 0 }
        assertEquals(listOf("Подол", "Лавра", "Крещатик"), russian.list().texts(R.id.tv_item_spectacle_list_name))
        // In Russian the captions stay as the backend sends them.
        assertEquals("Скоро", russian.list().texts(R.id.text_view_item_spectacle_list_is_not_available)[2])
    }

    @Test
    fun failedLoadShowsTheErrorDialogAndRetryLoadsAgain() {
        // The port is kept, so a new backend can start at the same address the app already uses.
        val port = URI(backend.url).port
        // With the backend down, the first load fails and the error dialog appears.
        backend.stop()
        val activity = launch().get()
        waitUntil { latestDialogOrNull()?.isShowing == true }

        // Replaces the shared backend field, so later helpers read the restarted instance.
        backend = BackendStandIn(port = port).start()
        // The positive button of the error dialog triggers the retry.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        waitUntil { activity.list().adapter?.itemCount == 3 }
    }

    @Test
    fun availableSpectacleOpensDetailsAndUnavailableTheAnnouncementWhoseButtonReturns() {
        // The location permission page was passed before (OnBoardingTest).
        GlobalContext.get().koin.get<SettingsProvider>().setShowOnPermissionRequestBoardingScreen(false)
        val activity = launchList()

        // Row 2 is the unavailable spectacle, and it opens an announcement on the onboarding
        // screen.
        activity.list().rows()[2].findViewById<View>(R.id.cl_spectacle_item_root).performClick()
        waitUntil { activity.screen() is OnBoardingFragment }
        val button = activity.onBoardingButton()
        // On an announcement the button is labelled to select another spectacle, and it leads back
        // to the list.
        assertEquals(activity.getString(R.string.select_other_spectacle), button.text)
        button.performClick()
        waitUntil { activity.screen() is SpectacleListFragment }

        // Row 0 is available and opens details.
        activity.list().rows()[0].findViewById<View>(R.id.cl_spectacle_item_root).performClick()
        waitUntil { activity.screen() is SpectacleDetailsFragment }
    }

    @Test
    fun drawerLeadsToSupportSettingsAndAbout() {
        val activity = launchList()

        // Support starts an ACTION_SENDTO intent addressed to the support mailbox.
        activity.click(R.id.tv_navigation_view_menu_support)
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:support@mail.example", mail.dataString)

        activity.click(R.id.tv_navigation_view_menu_settings)
        waitUntil { activity.screen() is SettingsFragment }
        // System back from settings returns to the list.
        activity.onBackPressed()
        waitUntil { activity.screen() is SpectacleListFragment }

        activity.click(R.id.tv_navigation_view_menu_about)
        waitUntil { activity.screen() is AboutProjectFragment }
        activity.click(R.id.iv_about_project_back)
        waitUntil { activity.screen() is SpectacleListFragment }
        // Going back from about must not finish the activity, and the list must keep its rows.
        assertFalse(activity.isFinishing)
        assertTrue(activity.list().adapter!!.itemCount > 0)
    }
}
