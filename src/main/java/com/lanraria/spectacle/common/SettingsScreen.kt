package com.lanraria.spectacle.common

import com.lanraria.spectacle.feature.settings.SettingsFragment

import ru.terrakok.cicerone.android.support.SupportAppScreen

/**
 * Экран настроек
 *
 * @property spectacleId id спетакля для возврата на экран с подробным описанием спектакля, если null - возвращаемся на список спектаклей
 */
class SettingsScreen(private val spectacleId: Long?, private val fromRunningSpectacle: Boolean) : SupportAppScreen() {

    /**
     * A null spectacleId and the flag are both passed to the fragment factory unchanged.
     */
    override fun getFragment() = SettingsFragment.newInstance(spectacleId, fromRunningSpectacle)

}
