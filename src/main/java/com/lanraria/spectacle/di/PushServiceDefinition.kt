package com.lanraria.spectacle.di

import com.lanraria.spectacle.feature.push.PushService
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.error.DefinitionOverrideException
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.dsl.ScopeSet

// Registers PushService as a scoped definition of the given scope set.
internal object PushServiceDefinition : Function1<ScopeSet, Unit> {
  /**
   * Called once per scope set while the module is built; without a qualifier the service is looked
   * up by type.
   */
  public override fun invoke(scopeSet: ScopeSet) {
    val __def : Function2<Scope, DefinitionParameters, PushService> = PushServiceFactory
    val __qualifier : Qualifier? = null
    val __definition : BeanDefinition<PushService> = BeanDefinition(__qualifier,
        scopeSet.qualifier, PushService::class)
    __definition.definition = __def
    // Scoped kind gives one service per open scope, released when that scope closes.
    __definition.kind = Kind.Scoped
    // Options: not created eagerly and not flagged to override an existing definition.
    scopeSet.declareDefinition(__definition, Options(false, false))
    if (scopeSet.definitions.contains(__definition))
        throw DefinitionOverrideException("Can't add definition $__definition for scope ${scopeSet.qualifier} as it already exists")
    else
        scopeSet.definitions.add(__definition)
  }
}
