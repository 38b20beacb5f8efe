// Stand-in for Cicerone 5's SupportAppScreen: a screen that gives either a fragment or an activity intent.
// SupportAppNavigator turns it into a Cicerone 7 screen.
package ru.terrakok.cicerone.android.support

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.github.terrakok.cicerone.Screen

abstract class SupportAppScreen : Screen {
    open fun getFragment(): Fragment? = null

    open fun getActivityIntent(context: Context?): Intent? = null
}
