/*
 * Starts the application: it stores the instance in the companion, plants a debug log tree,
 * initializes Firebase and then starts Koin with every module. Notification channels are created
 * last.
 */
package com.lanraria.spectacle

import android.app.Application
import com.google.firebase.FirebaseApp
import com.lanraria.spectacle.di.allModules
import com.lanraria.spectacle.provider.ServicesProvider
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import timber.log.Timber

class App : Application() {

    companion object {
        // The running application, for the presenters that bind the player service.
        lateinit var instance: App
            private set
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        Timber.plant(Timber.DebugTree())
        // Reads the values the google-services step put into res/values.
        FirebaseApp.initializeApp(this)
        startKoin {
            androidContext(this@App)
            modules(allModules)
        }
        // ServicesProvider is taken from the Koin graph, so this call has to come after startKoin.
        get<ServicesProvider>().createNotificationChannels()
    }
}
