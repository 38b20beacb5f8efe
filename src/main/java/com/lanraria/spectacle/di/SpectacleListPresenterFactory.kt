/*
 * Creates a SpectacleListPresenter for Koin using only the scope; it never reads the parameters,
 * so any values passed at injection are ignored.
 */
package com.lanraria.spectacle.di

import com.lanraria.spectacle.feature.spectacle.list.SpectacleListPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SpectacleListPresenterFactory : Function2<Scope, DefinitionParameters, SpectacleListPresenter> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SpectacleListPresenter {
        // All seven dependencies are found by the type of each constructor parameter.
        return SpectacleListPresenter(
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get()
        )
    }
}
