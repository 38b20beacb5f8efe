/*
 * Collects the app's five Koin module definitions into one list for loading together.
 */
package com.lanraria.spectacle.di

val allModules = listOf(
    appModule,
    modelModule,
    activitiesModule,
    networkModule,
    servicesModule
)
