/*
 * Walks from the list to the location-permission page and checks where each answer leads. A grant
 * opens the details and turns the page off in settings. A denial shows an explaining dialog and
 * leaves both the page and the setting in place.
 */
package com.lanraria.spectacle.feature.onboarding

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import com.lanraria.spectacle.AppTest
import com.lanraria.spectacle.R
import com.lanraria.spectacle.feature.settings.SettingsProvider
import com.lanraria.spectacle.feature.spectacle.details.SpectacleDetailsFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf

class OnBoardingTest : AppTest() {

    /**
     * Compared with the activity's last permission request, so asking for any other permission
     * fails the test.
     */
    private val permission = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)

    /** The list's first tap on an available spectacle, then the permission page's button. */
    private fun requestPermission() = launchList().also { activity ->
        activity.list().rows()[0].findViewById<View>(R.id.cl_spectacle_item_root).performClick()
        // With the setting at its default, the first tap on a row opens OnBoardingFragment rather
        // than the details.
        waitUntil { activity.screen() is OnBoardingFragment }
        assertEquals(activity.getString(R.string.okey), activity.onBoardingButton().text)
        activity.onBoardingButton().performClick()
        // Robolectric shows no system dialog and only records what the activity asked for. Each
        // test then passes the answer to the fragment itself.
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(permission, request.requestedPermissions)
    }

    @Test
    fun grantedLocationLeadsToTheDetailsAndThePageIsNotShownAgain() {
        val activity = requestPermission()

        // The answer goes straight to the current fragment, just as the system would return it,
        // with request code 327.
        activity.screen()!!.onRequestPermissionsResult(327, permission, intArrayOf(PackageManager.PERMISSION_GRANTED))

        waitUntil { activity.screen() is SpectacleDetailsFragment }
        // Once permission is granted the setting is false, so later taps skip the page.
        assertFalse(GlobalContext.get().koin.get<SettingsProvider>().getShowOnPermissionRequestBoardingScreen())
    }

    @Test
    fun deniedLocationExplainsAndStaysOnThePage() {
        val activity = requestPermission()

        activity.screen()!!.onRequestPermissionsResult(327, permission, intArrayOf(PackageManager.PERMISSION_DENIED))

        // Waits for the dialog, then checks the page is still behind it and the setting is
        // unchanged.
        waitUntil { latestDialogOrNull()?.isShowing == true }
        assertTrue(activity.screen() is OnBoardingFragment)
        assertTrue(GlobalContext.get().koin.get<SettingsProvider>().getShowOnPermissionRequestBoardingScreen())
    }
}
