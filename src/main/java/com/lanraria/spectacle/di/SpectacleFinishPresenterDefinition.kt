/*
 * Registers SpectacleFinishPresenter as a scoped bean of the given Koin ScopeSet, with no name of
 * its own. SpectacleFinishPresenterFactory builds it, and the definition is declared on the set
 * and then added to its definitions.
 */
package com.lanraria.spectacle.di

import com.lanraria.spectacle.feature.spectacle.finish.SpectacleFinishPresenter
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.error.DefinitionOverrideException
import org.koin.dsl.ScopeSet

internal object SpectacleFinishPresenterDefinition : Function1<ScopeSet, Unit> {
    override fun invoke(scopeSet: ScopeSet) {
        val definition = BeanDefinition<SpectacleFinishPresenter>(null, scopeSet.qualifier, SpectacleFinishPresenter::class)
        definition.definition = SpectacleFinishPresenterFactory
        definition.kind = Kind.Scoped
        scopeSet.declareDefinition(definition, Options(false, false))
        // Repeating the registration on the same ScopeSet hits this check and throws
        // DefinitionOverrideException instead of storing a second copy.
        if (scopeSet.definitions.contains(definition)) {
            throw DefinitionOverrideException("Can't add definition $definition for scope ${scopeSet.qualifier} as it already exists")
        }
        scopeSet.definitions.add(definition)
    }
}
