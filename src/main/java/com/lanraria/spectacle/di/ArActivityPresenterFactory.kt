/*
 * Creates an ArActivityPresenter for Koin from dependencies in the current scope and ignores the
 * caller's parameters.
 */
package com.lanraria.spectacle.di

import com.lanraria.spectacle.feature.ar.ArActivityPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ArActivityPresenterFactory : Function2<Scope, DefinitionParameters, ArActivityPresenter> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ArActivityPresenter {

        // Each get() finds its dependency by the type of the matching constructor parameter.
        return ArActivityPresenter(
                scope.get(),
                scope.get(),
                scope.get()
        )
    }
}
