/*
 * Registers RunningSpectaclePresenter as a scoped Koin bean in the given ScopeSet, with
 * RunningSpectaclePresenterFactory as its creator. The new definition is declared and then
 * appended to the set's definitions.
 */
package com.lanraria.spectacle.di

import com.lanraria.spectacle.feature.spectacle.running.RunningSpectaclePresenter
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.error.DefinitionOverrideException
import org.koin.dsl.ScopeSet

internal object RunningSpectaclePresenterDefinition : Function1<ScopeSet, Unit> {
    override fun invoke(scopeSet: ScopeSet) {
        val definition = BeanDefinition<RunningSpectaclePresenter>(null, scopeSet.qualifier, RunningSpectaclePresenter::class)
        definition.definition = RunningSpectaclePresenterFactory
        // Scoped kind means one presenter instance is created per scope instance and is reused
        // within that scope.
        definition.kind = Kind.Scoped
        scopeSet.declareDefinition(definition, Options(false, false))
        // A second registration on the same set matches the earlier definition and raises
        // DefinitionOverrideException.
        if (scopeSet.definitions.contains(definition)) {
            throw DefinitionOverrideException("Can't add definition $definition for scope ${scopeSet.qualifier} as it already exists")
        }
        scopeSet.definitions.add(definition)
    }
}
