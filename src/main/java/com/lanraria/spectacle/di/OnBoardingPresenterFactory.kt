/*
 * Creates an OnBoardingPresenter from five values the caller supplies and three dependencies
 * looked up in the Koin scope.
 */
package com.lanraria.spectacle.di

import com.lanraria.spectacle.feature.onboarding.OnBoardingPresenter
import com.lanraria.spectacle.feature.settings.SettingsProvider
import com.lanraria.spectacle.model.entity.ArgPoint
import com.lanraria.spectacle.provider.SystemProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import ru.terrakok.cicerone.Router

internal object OnBoardingPresenterFactory : Function2<Scope, DefinitionParameters, OnBoardingPresenter> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OnBoardingPresenter {
        // Parameters are read by position, so callers must pass the screen list, the optional
        // spectacle id, the id list, the walking time and the current location in exactly this
        // order. A slot that is missing or has the wrong type makes creation fail.
        val screenList = parameters.get<IntArray>(0)
        val spectacleId = parameters.get<Long?>(1)
        val spectacleIdList = parameters.get<LongArray>(2)
        val spectacleWalkingTime = parameters.get<String>(3)
        val currentLocation = parameters.get<ArgPoint>(4)
        // The explicit types tell get() what to look up. The lookup order differs from the
        // constructor order below, where systemProvider comes before settingsProvider.
        val settingsProvider: SettingsProvider = scope.get()
        val router: Router = scope.get()
        val systemProvider: SystemProvider = scope.get()
        return OnBoardingPresenter(
                screenList,
                spectacleId,
                spectacleIdList,
                spectacleWalkingTime,
                currentLocation,
                systemProvider,
                settingsProvider,
                router
        )
    }
}
