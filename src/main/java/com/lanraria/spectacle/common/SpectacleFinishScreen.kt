/*
 * Navigation target for the thank-you screen shown after a spectacle, building its fragment from
 * the spectacle id.
 */
package com.lanraria.spectacle.common

import com.lanraria.spectacle.feature.spectacle.finish.SpectacleFinishFragment

import ru.terrakok.cicerone.android.support.SupportAppScreen

/**
 * Экран спасибо за просмотр
 */
class SpectacleFinishScreen(private val spectacleId: Long) : SupportAppScreen() {
    override fun getFragment() = SpectacleFinishFragment.newInstance(spectacleId)

}
