/*
 * Registers the network graph with Koin: one lenient Gson and one OkHttp client feed a single
 * Retrofit instance, which builds the shared SpectacleService. Koin resolves each get() by type
 * when a definition is first requested.
 */
package com.lanraria.spectacle.di

import com.lanraria.spectacle.model.network.AuthErrorHandler
import com.lanraria.spectacle.model.network.AuthHeaderInterceptor
import com.lanraria.spectacle.model.network.SpectacleService
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

val networkModule = module {

    single {
        GsonBuilder()
            .setLenient()
            .create()
    }

    single {
        val builder = OkHttpClient.Builder()

        builder.connectTimeout(30, TimeUnit.SECONDS)

        builder.addInterceptor(AuthHeaderInterceptor(get()))

        builder.build()
    }

    single {
        Retrofit.Builder()
            // A run or test points the app at another backend with -Dspectacle.backend=<url>.
            .baseUrl(System.getProperty("spectacle.backend") ?: "https://service.example/")
            .client(get())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(get()))
            .build()
    }

    single {
        get<Retrofit>().create(SpectacleService::class.java)
    }

    // A factory, so each injection gets a new AuthErrorHandler.
    factory {
        AuthErrorHandler(get(), get(), get())
    }
}
