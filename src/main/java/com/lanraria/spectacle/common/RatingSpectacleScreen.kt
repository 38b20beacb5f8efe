/*
 * Opens the rating fragment for one spectacle, passing the spectacle id and the given rating value
 * through its factory.
 */
package com.lanraria.spectacle.common

import com.lanraria.spectacle.feature.rating.RatingSpectacleFragment

import ru.terrakok.cicerone.android.support.SupportAppScreen

/**
 * Экран поставить оценку спектклю
 */
class RatingSpectacleScreen(private val spectacleId: Long, private val rating: Float) : SupportAppScreen() {
    override fun getFragment() = RatingSpectacleFragment.newInstance(spectacleId, rating)

}
