/*
 * Binds PlayerServicePresenter to the PlayerService scope, so each scope instance gets one
 * presenter that ends with it.
 */
package com.lanraria.spectacle.di

import com.lanraria.spectacle.feature.player.PlayerService
import com.lanraria.spectacle.feature.player.PlayerServicePresenter
import org.koin.core.qualifier.named
import org.koin.dsl.module

val servicesModule = module {
    scope(named<PlayerService>()) {
        scoped { PlayerServicePresenter(get(), get()) }
    }
}
