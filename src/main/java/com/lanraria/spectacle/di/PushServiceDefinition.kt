/*
 * Registers PushService as a Scoped definition of a scope set, so the scope hands back one
 * PushService per scope instance, created by PushServiceFactory. The definition is declared, then
 * appended to the set's definitions.
 */
package com.lanraria.spectacle.di

import com.lanraria.spectacle.feature.push.PushService
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.error.DefinitionOverrideException
import org.koin.dsl.ScopeSet

// Registers PushService as a scoped definition of the given scope set.
internal object PushServiceDefinition : Function1<ScopeSet, Unit> {
  public override fun invoke(scopeSet: ScopeSet) {
    val definition : BeanDefinition<PushService> = BeanDefinition(null,
        scopeSet.qualifier, PushService::class)
    definition.definition = PushServiceFactory
    definition.kind = Kind.Scoped
    scopeSet.declareDefinition(definition, Options(false, false))
    // If an equal definition is already listed, the call throws instead of adding a second copy.
    if (scopeSet.definitions.contains(definition))
        throw DefinitionOverrideException("Can't add definition $definition for scope ${scopeSet.qualifier} as it already exists")
    else
        scopeSet.definitions.add(definition)
  }
}
