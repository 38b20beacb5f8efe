/*
 * Handles navigation and analytics for the about screen. close picks its destination from the flag
 * given at construction: the running spectacle screen or the spectacle list.
 * sendScreenStatisticEvent reports an ABOUT screen-opened event tagged with the app language.
 */
package com.lanraria.spectacle.feature.aboutproject

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.lanraria.spectacle.common.Language
import com.lanraria.spectacle.common.RunningSpectacleScreen
import com.lanraria.spectacle.common.ScreenEventAnalytics
import com.lanraria.spectacle.common.SpectacleListScreen
import com.lanraria.spectacle.model.interactor.AnalyticsInteractor
import com.lanraria.spectacle.provider.SystemProvider
import ru.terrakok.cicerone.Router

@InjectViewState
class AboutProjectPresenter(
        private val spectacleId: Long?, private val fromRunningSpectacle: Boolean,
        private val router: Router, private val systemProvider: SystemProvider,
        private val analyticsInteractor: AnalyticsInteractor
) : MvpPresenter<AboutProjectView>() {

    fun close() {
        if (fromRunningSpectacle) {
            // If the flag is set but the id is null, nothing happens, so the back button has no
            // effect.
            spectacleId?.let { router.backTo(RunningSpectacleScreen(it)) }
        } else {
            router.backTo(SpectacleListScreen)
        }
    }

    private fun getAppLanguage(): String {
        // With no stored app language, events are tagged with Language.UKRAINE's value.
        return systemProvider.appLanguage ?: Language.UKRAINE.value
    }

    fun sendScreenStatisticEvent() {
        analyticsInteractor.screenOpened(ScreenEventAnalytics.ABOUT, getAppLanguage())
    }

}
