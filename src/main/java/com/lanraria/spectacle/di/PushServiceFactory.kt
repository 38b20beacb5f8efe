/*
 * Supplies a new PushService from its no-argument constructor; the scope and definition parameters
 * play no part in it.
 */
package com.lanraria.spectacle.di

import com.lanraria.spectacle.feature.push.PushService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PushServiceFactory : Function2<Scope, DefinitionParameters, PushService> {
  public override fun invoke(scope: Scope, parameters: DefinitionParameters): PushService = PushService()
}
