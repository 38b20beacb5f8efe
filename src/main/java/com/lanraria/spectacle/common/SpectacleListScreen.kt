/*
 * Stateless singleton screen; each navigation creates a new spectacle list fragment with no
 * arguments.
 */
package com.lanraria.spectacle.common

import com.lanraria.spectacle.feature.spectacle.list.SpectacleListFragment

import ru.terrakok.cicerone.android.support.SupportAppScreen

/**
 * Экран списка спектаклей
 */
object SpectacleListScreen : SupportAppScreen() {
    override fun getFragment() = SpectacleListFragment()

}
