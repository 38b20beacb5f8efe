/*
 * Registers SpectacleListPresenter as a scoped Koin definition on the ScopeSet it is invoked with,
 * and builds instances through SpectacleListPresenterFactory. The definition is bound to the set's
 * qualifier, so each such scope keeps its own list presenter.
 */
package com.lanraria.spectacle.di

import com.lanraria.spectacle.feature.spectacle.list.SpectacleListPresenter
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.error.DefinitionOverrideException
import org.koin.dsl.ScopeSet

internal object SpectacleListPresenterDefinition : Function1<ScopeSet, Unit> {
    override fun invoke(scopeSet: ScopeSet) {
        with(scopeSet) {
            val definition = BeanDefinition<SpectacleListPresenter>(null, qualifier, SpectacleListPresenter::class)
            definition.definition = SpectacleListPresenterFactory
            definition.kind = Kind.Scoped
            // If an equal definition is already in this scope's set, the code throws
            // DefinitionOverrideException, because the Options passed here do not allow
            // overriding.
            declareDefinition(definition, Options(false, false))
            if (definitions.contains(definition)) {
                throw DefinitionOverrideException("Can't add definition $definition for scope $qualifier as it already exists")
            }
            definitions.add(definition)
        }
    }
}
