package com.lanraria.spectacle.di

import com.lanraria.spectacle.feature.aboutproject.AboutProjectFragment
import com.lanraria.spectacle.feature.aboutproject.AboutProjectPresenter
import com.lanraria.spectacle.feature.ar.ArActivity
import com.lanraria.spectacle.feature.main.MainActivity
import com.lanraria.spectacle.feature.onboarding.OnBoardingFragment
import com.lanraria.spectacle.feature.player.PlayerService
import com.lanraria.spectacle.feature.promocode.PromoCodeFragment
import com.lanraria.spectacle.feature.push.PushService
import com.lanraria.spectacle.feature.rating.RatingSpectacleFragment
import com.lanraria.spectacle.feature.settings.SettingsFragment
import com.lanraria.spectacle.feature.spectacle.details.SpectacleDetailsFragment
import com.lanraria.spectacle.feature.spectacle.finish.SpectacleFinishFragment
import com.lanraria.spectacle.feature.spectacle.image.ImageFragment
import com.lanraria.spectacle.feature.spectacle.list.SpectacleListFragment
import com.lanraria.spectacle.feature.spectacle.running.RunningSpectacleFragment

import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Each scope is keyed by its owner class, the one whose currentScope looks it up, so scoped objects
 * live and are dropped with that activity, fragment or service.
 */
val activitiesModule = module {

    scope(named<MainActivity>(), MainActivityPresenterDefinition)
    scope(named<ArActivity>(), ArActivityPresenterDefinition)

    scope(named<SpectacleListFragment>(), SpectacleListPresenterDefinition)

    scope(named<SpectacleDetailsFragment>(), SpectacleDetailsPresenterDefinition)

    scope(named<RunningSpectacleFragment>(), RunningSpectaclePresenterDefinition)

    scope(named<SpectacleFinishFragment>(), SpectacleFinishPresenterDefinition)

    scope(named<RatingSpectacleFragment>(), RatingSpectaclePresenterDefinition)

    scope(named<SettingsFragment>(), SettingsPresenterDefinition)

    scope(named<AboutProjectFragment>()) {
        // Parameters are destructured by position, so callers must pass spectacleId first, then
        // fromRunningSpectacle. Being scoped, the presenter is built once per fragment scope, and
        // parameters passed on later lookups are ignored.
        scoped { (spectacleId: Long, fromRunningSpectacle: Boolean) ->
            AboutProjectPresenter(spectacleId, fromRunningSpectacle, get(), get(), get())
        }
    }

    scope(named<PromoCodeFragment>(), PromoCodePresenterDefinition)

    scope(named<ImageFragment>(), ImagePresenterDefinition)

    scope(named<PushService>(), PushServiceDefinition)

    scope(named<PlayerService>(), PlayerServiceDefinition)

    scope(named<OnBoardingFragment>(), OnBoardingPresenterDefinition)
}
