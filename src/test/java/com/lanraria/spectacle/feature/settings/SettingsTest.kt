/*
 * Exercises the settings screen reached from the navigation menu, reading and writing through the
 * SettingsProvider held by the Koin container. Switch states are set in the provider before the
 * screen opens and checked after a tap. Cache deletion is checked against spectacle_<id> folders
 * in the app cache directory. The back buttons of settings and about are checked to return to a
 * running spectacle rather than to the list. confirm clicks a row and accepts its dialog, so
 * deletions happen only after confirmation.
 */
package com.lanraria.spectacle.feature.settings

import android.content.DialogInterface
import androidx.appcompat.widget.SwitchCompat
import com.lanraria.spectacle.AppTest
import com.lanraria.spectacle.R
import com.lanraria.spectacle.common.RunningSpectacleScreen
import com.lanraria.spectacle.feature.aboutproject.AboutProjectFragment
import com.lanraria.spectacle.feature.main.MainActivity
import com.lanraria.spectacle.feature.spectacle.running.RunningSpectacleFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import ru.terrakok.cicerone.Router
import java.io.File
import java.time.Duration

class SettingsTest : AppTest() {

    /**
     * This is a getter, so each access asks the container again and gets the instance of the
     * current test rather than one captured at construction.
     */
    private val settings get() = GlobalContext.get().koin.get<SettingsProvider>()
    private val cache get() = RuntimeEnvironment.getApplication().cacheDir

    private fun openSettings(): MainActivity = launchList().also { activity ->
        activity.click(R.id.tv_navigation_view_menu_settings)
        waitUntil { activity.screen() is SettingsFragment }
    }

    /**
     * Clicks a row and accepts the dialog it opens, then idles briefly before the caller asserts
     * on files and sizes.
     */
    private fun MainActivity.confirm(row: Int) {
        click(row)
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(Duration.ofMillis(1))
    }

    @Test
    fun switchesShowAndStoreTheSettings() {
        // Only the wifi option is set here, while the notification switch is still expected to be
        // checked, so that state holds without being set.
        settings.setDownloadOnlyWifi(true)
        val activity = openSettings()
        val notification = activity.findViewById<SwitchCompat>(R.id.switch_settings_notification)
        assertTrue(notification.isChecked)
        assertTrue(activity.findViewById<SwitchCompat>(R.id.switch_settings_wifi).isChecked)

        // A click toggles the switch, and the provider must already hold the new value without any
        // waiting.
        notification.performClick()

        assertFalse(settings.getShowNotification())
    }

    @Test
    fun deletingListenedSpectaclesKeepsTheOthersAndDeletingAllEmptiesTheCache() {
        // The assertions below expect folders spectacle_1 and spectacle_2 in the cache after these
        // two calls.
        downloaded(1)
        downloaded(2)
        // Finished ids are stored as strings, so "1" matches spectacle 1 and marks only it as
        // listened.
        settings.setFinishedSpectacleSet(setOf("1"))
        val activity = openSettings()

        activity.confirm(R.id.view_navigation_view_delete_all_listened)
        assertFalse(File(cache, "spectacle_1").exists())
        assertTrue(File(cache, "spectacle_2").exists())
        // With spectacle 1 removed, the size of listened files drops to zero.
        assertEquals("Файлов на 0 КБ", activity.text(R.id.tv_settings_delete_all_listened_description))

        // Deleting all also removes the unfinished spectacle 2 and brings the total size to zero.
        activity.confirm(R.id.view_navigation_view_delete_all)
        assertFalse(File(cache, "spectacle_2").exists())
        assertEquals("Файлов на 0 КБ", activity.text(R.id.tv_settings_delete_all_description))
    }

    @Test
    fun settingsAndAboutOpenedFromARunningSpectacleReturnToIt() {
        downloaded(1)
        val activity = launchList()
        // Navigates straight to the running screen through the Cicerone router from the container,
        // skipping the details flow.
        GlobalContext.get().koin.get<Router>().navigateTo(RunningSpectacleScreen(1))
        waitUntil { activity.screen() is RunningSpectacleFragment }

        activity.click(R.id.tv_navigation_view_menu_settings)
        waitUntil { activity.screen() is SettingsFragment }
        // The back button has to return to the running screen that settings was opened over, not
        // to the list.
        activity.click(R.id.iv_settings_back)
        waitUntil { activity.screen() is RunningSpectacleFragment }

        activity.click(R.id.tv_navigation_view_menu_about)
        waitUntil { activity.screen() is AboutProjectFragment }
        activity.click(R.id.iv_about_project_back)
        waitUntil { activity.screen() is RunningSpectacleFragment }
    }
}
