/*
 * Registers MainActivityPresenter with a scope set. A BeanDefinition keyed by the scope set's
 * qualifier gets MainActivityPresenterFactory and the Scoped kind, so one presenter is kept per
 * scope instance, and is then declared and appended to the set's definitions.
 */
package com.lanraria.spectacle.di

import com.lanraria.spectacle.feature.main.MainActivityPresenter
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.error.DefinitionOverrideException
import org.koin.dsl.ScopeSet

// Registers MainActivityPresenter as a scoped definition of the given scope set.
internal object MainActivityPresenterDefinition : Function1<ScopeSet, Unit> {
  public override fun invoke(scopeSet: ScopeSet) {
    val definition : BeanDefinition<MainActivityPresenter> = BeanDefinition(null,
        scopeSet.qualifier, MainActivityPresenter::class)
    // The factory and kind are set before declaring, so the definition handed to declareDefinition
    // is already complete.
    definition.definition = MainActivityPresenterFactory
    definition.kind = Kind.Scoped
    scopeSet.declareDefinition(definition, Options(false, false))
    if (scopeSet.definitions.contains(definition))
        throw DefinitionOverrideException("Can't add definition $definition for scope ${scopeSet.qualifier} as it already exists")
    else
        scopeSet.definitions.add(definition)
  }
}
