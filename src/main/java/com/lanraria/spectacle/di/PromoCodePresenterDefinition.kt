/*
 * Adds a Scoped PromoCodePresenter definition to a scope set and points Koin at
 * PromoCodePresenterFactory for construction. The steps run in order: build, configure, declare,
 * then append, unless the set already holds an equal definition.
 */
package com.lanraria.spectacle.di

import com.lanraria.spectacle.feature.promocode.PromoCodePresenter
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.error.DefinitionOverrideException
import org.koin.dsl.ScopeSet

// Registers PromoCodePresenter as a scoped definition of the given scope set.
internal object PromoCodePresenterDefinition : Function1<ScopeSet, Unit> {
  public override fun invoke(scopeSet: ScopeSet) {
    val definition : BeanDefinition<PromoCodePresenter> = BeanDefinition(null,
        scopeSet.qualifier, PromoCodePresenter::class)
    definition.definition = PromoCodePresenterFactory
    definition.kind = Kind.Scoped
    scopeSet.declareDefinition(definition, Options(false, false))
    // A duplicate raises DefinitionOverrideException rather than replacing the earlier definition.
    if (scopeSet.definitions.contains(definition))
        throw DefinitionOverrideException("Can't add definition $definition for scope ${scopeSet.qualifier} as it already exists")
    else
        scopeSet.definitions.add(definition)
  }
}
