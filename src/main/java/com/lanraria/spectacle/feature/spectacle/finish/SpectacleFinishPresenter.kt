/*
 * Handles the finish screen: on first view attach it records the spectacle id in the stored
 * finished set. Afterwards it only navigates, back to the list or on to the rating screen.
 */
package com.lanraria.spectacle.feature.spectacle.finish

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.lanraria.spectacle.common.RatingSpectacleScreen
import com.lanraria.spectacle.common.SpectacleListScreen
import com.lanraria.spectacle.feature.settings.SettingsProvider
import ru.terrakok.cicerone.Router

@InjectViewState
class SpectacleFinishPresenter(
    private val spectacleId: Long,
    private val router: Router,
    private val settingsProvider: SettingsProvider
) : MvpPresenter<SpectacleFinishView>() {

    /**
     * This runs once per presenter, so the id is recorded once per presenter instance.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        addFinishedSpectacleInSettings(spectacleId = spectacleId)
    }

    fun goToSpectacleList() {
        router.backTo(SpectacleListScreen)
    }

    /**
     * The rating screen replaces this one, so back navigation from there skips the finish screen.
     */
    fun setSpectacleRating(spectacleRating: Float) {
        router.replaceScreen(RatingSpectacleScreen(spectacleId, spectacleRating))
    }

    /**
     * This is a read, copy, add and write. Because it is a set, recording the same id twice leaves
     * one entry, and ids are stored as strings, so 42 becomes "42".
     */
    private fun addFinishedSpectacleInSettings(spectacleId: Long) {
        settingsProvider.setFinishedSpectacleSet(settingsProvider.getFinishedSpectacleSet().toMutableSet()
            .apply {
                add(spectacleId.toString())
            })
    }
}
