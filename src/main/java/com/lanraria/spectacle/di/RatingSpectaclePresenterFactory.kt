/*
 * Creates a RatingSpectaclePresenter for Koin. The first two constructor arguments are taken in
 * order from the caller's definition parameters, and the remaining five are resolved from the
 * scope by their inferred types.
 */
package com.lanraria.spectacle.di

import com.lanraria.spectacle.feature.rating.RatingSpectaclePresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RatingSpectaclePresenterFactory : Function2<Scope, DefinitionParameters, RatingSpectaclePresenter> {
    override fun invoke(scope: Scope, parameterList: DefinitionParameters): RatingSpectaclePresenter = RatingSpectaclePresenter(
        parameterList[0],
        parameterList[1],
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get()
    )
}
