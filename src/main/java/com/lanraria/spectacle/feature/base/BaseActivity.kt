/*
 * Base activity that inflates the layout a subclass names, then binds the subclass's navigator to
 * a Koin-injected Cicerone NavigatorHolder during onCreate.
 */
package com.lanraria.spectacle.feature.base

import android.os.Bundle
import com.arellomobile.mvp.MvpAppCompatActivity
import com.lanraria.spectacle.common.setNavigator
import org.koin.android.ext.android.inject
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.android.support.SupportAppNavigator

abstract class BaseActivity : MvpAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutRes)
        setNavigator(this, mNavigationHolder, navigator)
    }

    abstract val layoutRes: Int
    abstract val navigator: SupportAppNavigator
    /**
     * Resolved lazily from Koin, on first access inside onCreate.
     */
    private val mNavigationHolder: NavigatorHolder by inject()
}
