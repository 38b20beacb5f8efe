// Stand-in for Cicerone 5's SupportAppNavigator: Cicerone 7's AppNavigator, which runs the fragment transactions
// and activity starts, fed with SupportAppScreens as Cicerone 7 screens under the same keys.
package ru.terrakok.cicerone.android.support

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.Replace
import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.ActivityScreen
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.github.terrakok.cicerone.androidx.FragmentScreen

open class SupportAppNavigator(activity: FragmentActivity, containerId: Int) : AppNavigator(activity, containerId) {

    override fun applyCommand(command: Command) {
        super.applyCommand(when (command) {
            is Forward -> Forward(toAppScreen(command.screen))
            is Replace -> Replace(toAppScreen(command.screen))
            else -> command
        })
    }

    private fun toAppScreen(screen: Screen): Screen {
        if (screen !is SupportAppScreen) return screen
        val intent = screen.getActivityIntent(activity)
        return if (intent != null) object : ActivityScreen {
            override val screenKey = screen.screenKey
            override fun createIntent(context: Context): Intent = intent
        } else object : FragmentScreen {
            override val screenKey = screen.screenKey
            /**
             * Throws NullPointerException when the screen gives neither; Cicerone 5 throws its own
             * screen-creation error instead.
             */
            override fun createFragment(factory: FragmentFactory) = screen.getFragment()!!
        }
    }
}
