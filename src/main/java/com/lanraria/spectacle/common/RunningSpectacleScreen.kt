/*
 * Navigation target that builds the audio-guide playback fragment for one spectacle, handing its
 * id to the fragment factory.
 */
package com.lanraria.spectacle.common

import com.lanraria.spectacle.feature.spectacle.running.RunningSpectacleFragment

import ru.terrakok.cicerone.android.support.SupportAppScreen

/**
 * Экран прослушивания аудиогида
 */
class RunningSpectacleScreen(private val spectacleId: Long) : SupportAppScreen() {
    override fun getFragment() = RunningSpectacleFragment.newInstance(spectacleId)

}
