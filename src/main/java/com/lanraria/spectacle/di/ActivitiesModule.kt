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

import org.koin.dsl.module

/**
 * Each scope<T> ties its definitions to a scope opened for an instance of T, so scoped objects
 * live and are dropped with that activity, fragment or service.
 */
internal val activitiesModule = module {

    scope<MainActivity> { mainActivityScope() }
    scope<ArActivity> { arActivityScope() }

    scope<SpectacleListFragment> { spectacleListScope() }

    scope<SpectacleDetailsFragment> { spectacleDetailsScope() }

    scope<RunningSpectacleFragment> { runningSpectacleScope() }

    scope<SpectacleFinishFragment> { spectacleFinishScope() }

    scope<RatingSpectacleFragment> { ratingSpectacleScope() }

    scope<SettingsFragment> { settingsScope() }

    scope<AboutProjectFragment> {
        // Parameters are destructured by position, so callers must pass endDate first, then
        // finished. Being scoped, the presenter is built once per fragment scope, and parameters
        // passed on later lookups are ignored.
        scoped { (endDate: Long, finished: Boolean) ->
            AboutProjectPresenter(endDate, finished, get(), get(), get())
        }
    }

    scope<PromoCodeFragment> { promoCodeScope() }

    scope<ImageFragment> { imageScope() }

    scope<PushService> { pushServiceScope() }

    scope<PlayerService> { playerServiceScope() }

    scope<OnBoardingFragment> { onBoardingScope() }
}
