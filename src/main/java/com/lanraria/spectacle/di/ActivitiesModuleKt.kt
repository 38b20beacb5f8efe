package com.lanraria.spectacle.di

import com.lanraria.spectacle.feature.main.MainActivity
import com.lanraria.spectacle.feature.player.PlayerService
import com.lanraria.spectacle.feature.promocode.PromoCodePresenter
import com.lanraria.spectacle.feature.push.PushService
import com.lanraria.spectacle.feature.spectacle.image.ImagePresenter
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Each scope is keyed by its owner class, so these definitions resolve only from a scope opened
 * under that qualifier.
 */
val activitiesModule = module {

    scope(named<MainActivity>(), MainActivityPresenterDefinition)

    scope(named<PromoCodePresenter>(), PromoCodePresenterDefinition)

    scope(named<ImagePresenter>(), ImagePresenterDefinition)

    scope(named<PushService>(), PushServiceDefinition)

    scope(named<PlayerService>(), PlayerServiceDefinition)
}
