/*
 * Creates a RunningSpectaclePresenter from a single caller-supplied definition parameter, passed
 * as the first constructor argument, plus ten dependencies that Koin resolves from the scope by
 * inferred type. A missing parameter or an unresolvable dependency makes creation throw.
 */
package com.lanraria.spectacle.di

import com.lanraria.spectacle.feature.spectacle.running.RunningSpectaclePresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RunningSpectaclePresenterFactory : Function2<Scope, DefinitionParameters, RunningSpectaclePresenter> {
    override fun invoke(scope: Scope, parameterList: DefinitionParameters): RunningSpectaclePresenter = RunningSpectaclePresenter(
        parameterList[0],
        scope.get(),
        scope.get(),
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
