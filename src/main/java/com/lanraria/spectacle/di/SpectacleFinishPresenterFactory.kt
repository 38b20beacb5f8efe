/*
 * Creates a SpectacleFinishPresenter for Koin, using the caller's first definition parameter as
 * its first argument and two dependencies resolved from the scope by inferred type.
 */
package com.lanraria.spectacle.di

import com.lanraria.spectacle.feature.spectacle.finish.SpectacleFinishPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SpectacleFinishPresenterFactory : Function2<Scope, DefinitionParameters, SpectacleFinishPresenter> {
    override fun invoke(scope: Scope, parameterList: DefinitionParameters): SpectacleFinishPresenter = SpectacleFinishPresenter(
        parameterList[0],
        scope.get(),
        scope.get()
    )
}
