/*
 * Creates a fresh PlayerService with its no-argument constructor, using neither the scope nor the
 * definition parameters.
 */
package com.lanraria.spectacle.di

import com.lanraria.spectacle.feature.player.PlayerService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PlayerServiceFactory : Function2<Scope, DefinitionParameters, PlayerService> {
  public override fun invoke(scope: Scope, parameters: DefinitionParameters): PlayerService = PlayerService()
}
