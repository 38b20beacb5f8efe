/*
 * Turns each incoming Firebase Cloud Messaging push into a shown notification: onCreate resolves a
 * ServicesProvider from a Koin scope tied to this service class, and onMessageReceived logs the
 * data payload and hands the notification part to that provider.
 */
package com.lanraria.spectacle.feature.push

import com.lanraria.spectacle.provider.ServicesProvider
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope
import timber.log.Timber

class PushService : FirebaseMessagingService() {

    private lateinit var mScope: Scope

    private lateinit var mServices: ServicesProvider

    override fun onCreate() {
        super.onCreate()

        mScope = getKoin().getOrCreateScope("", TypeQualifier(PushService::class))

        mServices = mScope.get()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        Timber.i("onMessageReceived: ${remoteMessage.data}")

        // For a data-only message the notification part is null, so null title and body are passed
        // on rather than the message being skipped.
        mServices.showPushNotification(remoteMessage.notification?.title, remoteMessage.notification?.body)
    }

}
