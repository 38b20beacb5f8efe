/*
 * Builds the spectacle details fragment from the chosen id, the whole list of spectacle ids, and
 * an optional walking-time label and current location, both of which may be null.
 */
package com.lanraria.spectacle.common

import com.lanraria.spectacle.feature.spectacle.details.SpectacleDetailsFragment
import com.lanraria.spectacle.model.entity.ArgPoint

import ru.terrakok.cicerone.android.support.SupportAppScreen

/**
 * Экран информация о спектакле
 *
 * @param spectacleId id спектакля
 */
class SpectacleDetailsScreen(private val spectacleId: Long,
                             private val spectacleIdList: LongArray,
                             private val spectacleWalkingTime: String?,
                             private val currentLocation: ArgPoint?) : SupportAppScreen() {
    override fun getFragment() =
        SpectacleDetailsFragment.newInstance(spectacleId, spectacleIdList, spectacleWalkingTime, currentLocation)

}
