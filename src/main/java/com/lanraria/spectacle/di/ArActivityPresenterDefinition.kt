/*
 * Registers ArActivityPresenter as a scoped Koin definition on the ScopeSet it is invoked with,
 * and builds instances through ArActivityPresenterFactory. The definition is bound to the set's
 * qualifier, so each scope of that kind keeps its own presenter instance.
 */
package com.lanraria.spectacle.di

import com.lanraria.spectacle.feature.ar.ArActivityPresenter
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.error.DefinitionOverrideException
import org.koin.dsl.ScopeSet

internal object ArActivityPresenterDefinition : Function1<ScopeSet, Unit> {
    override fun invoke(scopeSet: ScopeSet) {
        with(scopeSet) {
            val definition = BeanDefinition<ArActivityPresenter>(null, qualifier, ArActivityPresenter::class)
            definition.definition = ArActivityPresenterFactory
            definition.kind = Kind.Scoped
            declareDefinition(definition, Options(false, false))
            // If an equal definition is already in this scope's set, the code throws instead of
            // quietly replacing the earlier entry.
            if (definitions.contains(definition)) {
                throw DefinitionOverrideException("Can't add definition $definition for scope $qualifier as it already exists")
            }
            definitions.add(definition)
        }
    }
}
