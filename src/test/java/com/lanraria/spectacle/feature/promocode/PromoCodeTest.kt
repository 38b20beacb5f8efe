/*
 * Drives the promo-code screen end to end through MainActivity. Each test first writes a sign-in
 * into the token preferences, then enter opens the screen from the navigation menu, types a code
 * and presses activate. The outcome is read from the latest dialog. A known code yields a message
 * naming its spectacle and, once confirmed, returns to the list, while a second use of the same
 * code yields the error text. The other tests check that a dismissed error does not come back
 * after rotation and that an empty code produces no dialog.
 */
package com.lanraria.spectacle.feature.promocode

import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import com.lanraria.spectacle.AppTest
import com.lanraria.spectacle.R
import com.lanraria.spectacle.feature.main.MainActivity
import com.lanraria.spectacle.feature.spectacle.list.SpectacleListFragment
import com.lanraria.spectacle.model.network.TokenProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.time.Duration

class PromoCodeTest : AppTest() {

    /** What a sign-in leaves in the account store; sign-in itself is outside the app. */
    private fun signedIn() = RuntimeEnvironment.getApplication()
        .getSharedPreferences(TokenProvider.KEY_PREFS_NAME, Context.MODE_PRIVATE).edit()
        .putString(TokenProvider.KEY_TOKEN, "token-anna")
        .putString(TokenProvider.KEY_LOGIN_METHOD, "EMAIL")
        .putString(TokenProvider.KEY_EMAIL, "anna@example.org").commit()

    /**
     * By default a fresh list screen is launched. Passing an existing activity reuses it, which
     * the second attempt in the first test needs so that both entries run in one session.
     */
    private fun enter(code: String, activity: MainActivity = launchList()): MainActivity {
        activity.click(R.id.tv_navigation_view_menu_promo_code)
        // The menu click navigates asynchronously, so the input field only exists once the
        // promo-code fragment is on screen. Looking it up any earlier would fail.
        waitUntil { activity.screen() is PromoCodeFragment }
        activity.findViewById<EditText>(R.id.et_enter_code).setText(code)
        activity.click(R.id.bt_activate_promo_code)
        return activity
    }

    @Test
    fun aKnownCodeOpensItsSpectacleOnce() {
        signedIn()
        val activity = enter("PODIL2026")

        // The result arrives from the network, so the test waits for the dialog instead of
        // asserting at once.
        waitUntil { latestDialogOrNull()?.isShowing == true }
        assertEquals("Вам открыт спектакль «Поділ»", latestDialog().message())
        // Confirming the success dialog is what leads back to the list.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { activity.screen() is SpectacleListFragment }

        // The backend takes each code once.
        enter("PODIL2026", activity)
        // latestDialog is now the newer error dialog, so this condition only holds once it has
        // replaced the success dialog.
        waitUntil { latestDialog().message() == activity.getString(R.string.error_code_title) }
    }

    @Test
    fun aDismissedErrorStaysClosedWhenTheScreenTurns() {
        signedIn()
        enter("NOSUCHCODE")
        waitUntil { latestDialogOrNull()?.isShowing == true }
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The dismissal must have finished before rotating, so the check concerns recreation and
        // not a close that is still pending.
        waitUntil { !latestDialog().isShowing }

        // rotate returns the recreated activity, and the assertions below use it rather than the
        // old one.
        val turned = rotate()

        assertTrue(turned.screen() is PromoCodeFragment)
        // If the recreated screen had shown a new dialog, that dialog would be the latest one and
        // would be showing.
        assertFalse(latestDialog().isShowing)
    }

    @Test
    fun anEmptyCodeSendsNothing() {
        signedIn()
        enter("")

        // A second of clock passes, so a request, had one been sent, would have had time to turn
        // into a dialog.
        idle(Duration.ofSeconds(1))
        assertTrue(latestDialogOrNull() == null)
    }
}
