/*
 * Creates a SettingsPresenter for Koin. The first two constructor arguments come in order from the
 * caller's definition parameters, and the other eight are looked up in the scope by the types the
 * constructor expects.
 */
package com.lanraria.spectacle.di

import com.lanraria.spectacle.feature.settings.SettingsPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SettingsPresenterFactory : Function2<Scope, DefinitionParameters, SettingsPresenter> {
    override fun invoke(scope: Scope, parameterList: DefinitionParameters): SettingsPresenter = SettingsPresenter(
        parameterList[0],
        parameterList[1],
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get()
    )
}
