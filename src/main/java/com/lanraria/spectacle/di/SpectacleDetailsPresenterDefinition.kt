/*
 * Registers SpectacleDetailsPresenter as a scoped Koin definition on the ScopeSet it is invoked
 * with. The definition is bound to that set's qualifier, and SpectacleDetailsPresenterFactory
 * builds each instance from the caller's parameters and the scope's dependencies.
 */
package com.lanraria.spectacle.di

import com.lanraria.spectacle.feature.spectacle.details.SpectacleDetailsPresenter
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.error.DefinitionOverrideException
import org.koin.dsl.ScopeSet

internal object SpectacleDetailsPresenterDefinition : Function1<ScopeSet, Unit> {
    override fun invoke(scopeSet: ScopeSet) {
        with(scopeSet) {
            // Because the first argument is null, the definition has no qualifier of its own, so
            // it is found by class within the scope.
            val definition = BeanDefinition<SpectacleDetailsPresenter>(null, qualifier, SpectacleDetailsPresenter::class)
            definition.definition = SpectacleDetailsPresenterFactory
            definition.kind = Kind.Scoped
            declareDefinition(definition, Options(false, false))
            if (definitions.contains(definition)) {
                throw DefinitionOverrideException("Can't add definition $definition for scope $qualifier as it already exists")
            }
            definitions.add(definition)
        }
    }
}
