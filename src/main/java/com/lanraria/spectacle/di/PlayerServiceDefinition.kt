/*
 * Declares PlayerService in a scope set as a Scoped bean built by PlayerServiceFactory and tied to
 * the scope set's qualifier. It appends the definition to the set's definitions after a duplicate
 * check.
 */
package com.lanraria.spectacle.di

import com.lanraria.spectacle.feature.player.PlayerService
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.error.DefinitionOverrideException
import org.koin.dsl.ScopeSet

// Registers PlayerService as a scoped definition of the given scope set.
internal object PlayerServiceDefinition : Function1<ScopeSet, Unit> {
  public override fun invoke(scopeSet: ScopeSet) {
    val definition : BeanDefinition<PlayerService> = BeanDefinition(null,
        scopeSet.qualifier, PlayerService::class)
    definition.definition = PlayerServiceFactory
    definition.kind = Kind.Scoped
    scopeSet.declareDefinition(definition, Options(false, false))
    // The contains check relies on BeanDefinition equality, so an equal entry already present
    // aborts with an exception.
    if (scopeSet.definitions.contains(definition))
        throw DefinitionOverrideException("Can't add definition $definition for scope ${scopeSet.qualifier} as it already exists")
    else
        scopeSet.definitions.add(definition)
  }
}
