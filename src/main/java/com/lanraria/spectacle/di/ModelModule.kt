/*
 * Declares a Koin module for the model layer. Platform clients and providers are registered as
 * singletons that are shared app-wide. Repositories and interactors are rebuilt on each injection.
 * Every argument is resolved from the graph by type, so a Context must already be bound when Koin
 * starts.
 */
package com.lanraria.spectacle.di

import android.content.Context
import com.lanraria.spectacle.feature.settings.SettingsProvider
import com.lanraria.spectacle.model.interactor.AnalyticsInteractor
import com.lanraria.spectacle.model.interactor.CacheInteractor
import com.lanraria.spectacle.model.interactor.GeoInteractor
import com.lanraria.spectacle.model.interactor.SpectacleInteractor
import com.lanraria.spectacle.model.interactor.WorkerInteractor
import com.lanraria.spectacle.model.network.TokenProvider
import com.lanraria.spectacle.model.repository.AnalyticsRepository
import com.lanraria.spectacle.model.repository.CacheRepository
import com.lanraria.spectacle.model.repository.GeoRepository
import com.lanraria.spectacle.model.repository.SpectacleRepository
import com.lanraria.spectacle.model.repository.WorkerRepository
import com.lanraria.spectacle.provider.PendingDownloadsProvider
import com.lanraria.spectacle.provider.PendingStatisticsProvider
import com.lanraria.spectacle.provider.SystemProvider
import com.google.android.gms.location.LocationServices
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.dsl.module

val modelModule = module {
    single {
        // The explicit Context type argument picks which overload of this factory method is
        // called.
        LocationServices.getFusedLocationProviderClient(get<Context>())
    }

    single { TokenProvider(get()) }
    single { SettingsProvider(get()) }
    single { SystemProvider(get()) }
    single { PendingDownloadsProvider(get(), get()) }
    single { PendingStatisticsProvider(get(), get()) }
    // Here get() infers Context from the parameter type of getInstance.
    single {
        FirebaseAnalytics.getInstance(get())
    }

    // Factory definitions hand each injection point a new instance, while their dependencies still
    // come from the singletons above.
    factory { SpectacleRepository(get()) }
    factory { SpectacleInteractor(get()) }
    factory { WorkerRepository(get(), get(), get()) }
    factory { WorkerInteractor(get(), get()) }
    factory { CacheRepository(get())}
    factory { CacheInteractor(get())}
    factory { GeoRepository(get()) }
    factory { GeoInteractor(get()) }
    factory { AnalyticsRepository(get()) }
    factory { AnalyticsInteractor(get()) }
}
