/*
 * Cicerone screen that builds the about-project fragment from the optional spectacle id and the
 * running-spectacle flag, every time the router asks for it.
 */
package com.lanraria.spectacle.common

import ru.terrakok.cicerone.android.support.SupportAppScreen

import com.lanraria.spectacle.feature.aboutproject.AboutProjectFragment

/**
 * Экран о проекте
 *
 * @property fromRunningSpectacle открыт из прослушивания спектакля spectacleId, и возвращается к нему
 */
class AboutProjectScreen(private val spectacleId: Long?, private val fromRunningSpectacle: Boolean) : SupportAppScreen() {

    override fun getFragment() = AboutProjectFragment.newInstance(spectacleId, fromRunningSpectacle)
}
