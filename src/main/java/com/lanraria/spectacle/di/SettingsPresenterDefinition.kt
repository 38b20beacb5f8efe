/*
 * Adds SettingsPresenter to the given Koin ScopeSet as a scoped bean, created by
 * SettingsPresenterFactory. The definition is declared on the set and stored in its definitions
 * list.
 */
package com.lanraria.spectacle.di

import com.lanraria.spectacle.feature.settings.SettingsPresenter
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.error.DefinitionOverrideException
import org.koin.dsl.ScopeSet

internal object SettingsPresenterDefinition : Function1<ScopeSet, Unit> {
    override fun invoke(scopeSet: ScopeSet) {
        val definition = BeanDefinition<SettingsPresenter>(null, scopeSet.qualifier, SettingsPresenter::class)
        definition.definition = SettingsPresenterFactory
        definition.kind = Kind.Scoped
        // Both option flags are false, so the bean is not created eagerly and may not override
        // another definition.
        scopeSet.declareDefinition(definition, Options(false, false))
        // An equal definition already in the set means this object ran twice on it, so the call
        // throws rather than duplicating.
        if (scopeSet.definitions.contains(definition)) {
            throw DefinitionOverrideException("Can't add definition $definition for scope ${scopeSet.qualifier} as it already exists")
        }
        scopeSet.definitions.add(definition)
    }
}
