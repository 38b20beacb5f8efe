/*
 * Koin module whose singletons the other modules resolve with get().
 */
package com.lanraria.spectacle.di

import android.content.Context
import com.lanraria.spectacle.provider.ResourcesProvider
import com.lanraria.spectacle.provider.ServicesProvider
import org.koin.dsl.module
import ru.terrakok.cicerone.Cicerone
import ru.terrakok.cicerone.Router

/**
 * Navigation, providers and the cache folder that the other modules' definitions get().
 */
val appModule = module {
    // One Cicerone instance backs both the router and the navigator holder below. Commands sent
    // through the router therefore reach whichever navigator the holder currently has.
    single { Cicerone.create() }
    single { get<Cicerone<Router>>().router }
    single { get<Cicerone<Router>>().getNavigatorHolder() }

    single { ResourcesProvider(get()) }
    single { ServicesProvider(get(), get()) }

    // Spectacle media is unpacked into the app's cache folder.
    single { get<Context>().cacheDir }
}
