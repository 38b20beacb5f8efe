/*
 * Gives the app one place to reach Android system services and to build and post its
 * notifications. System managers are fetched lazily on first use and then cached, and a background
 * handler thread starts only when contentHandler is first read. The player notification is rebuilt
 * from the playback state on every call: showPlayerNotification calls createPlayerNotification,
 * which asks getPlayerPendingIntent and getPlayerIntent for the button that moves the player out
 * of its current state. On API 26 and newer, createNotificationChannels should run before anything
 * is posted, because every builder here names its channel by resource id. Push and chapter
 * notifications share one notification ID.
 */
package com.lanraria.spectacle.provider

import android.app.DownloadManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat.STATE_CONNECTING
import android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED
import android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING
import android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED
import android.telephony.TelephonyManager

import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle

import com.lanraria.spectacle.R
import com.lanraria.spectacle.feature.main.MainActivity
import com.lanraria.spectacle.feature.notification.NotificationTapService
import com.lanraria.spectacle.feature.player.PlayerService
import com.google.firebase.messaging.FirebaseMessaging

class ServicesProvider(private val mContext: Context, private val mResources: ResourcesProvider) {

    companion object {
        // Player notification actions
        const val ACTION_STOP = "com.lanraria.spectacle.ACTION_STOP"
        const val ACTION_PLAY = "com.lanraria.spectacle.ACTION_PLAY"
        const val ACTION_PAUSE = "com.lanraria.spectacle.ACTION_PAUSE"

        // Notification IDs
        const val PLAYER_NOTIFICATION_ID = 101
        const val DOWNLOAD_NOTIFICATION_BASE_ID = 200
    }

    /**
     * Created once, with request code 0, when the provider is built. It is reused as the tap
     * target of every player notification and opens MainActivity.
     */
    private val mSelfPendingIntent = PendingIntent.getActivity(
        mContext,
        0,
        Intent(mContext, MainActivity::class.java),
        0
    )

    /**
     * Looked up on first access and cached, so a provider that never posts a notification never
     * fetches this service.
     */
    private val notificationManager by lazy {
        mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    val audioManager by lazy {
        mContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    val telephonyManager by lazy {
        mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }

    val downloadManager by lazy {
        mContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    }

    val contentResolver: ContentResolver by lazy { mContext.contentResolver }

    /**
     * The first read starts a HandlerThread named ContentThread, so anything posted to this
     * handler runs off the main thread, one task after another. Later reads return the same
     * handler.
     */
    val contentHandler: Handler by lazy {
        HandlerThread("ContentThread").apply {
            start()
        }.let { Handler(it.looper) }
    }

    val connectivityManager: ConnectivityManager by lazy {
        mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * Each call creates a new session tagged "PlayerService", so the caller owns it and must
     * release it.
     */
    fun createMediaSession(): MediaSessionCompat {
        return MediaSessionCompat(mContext, "PlayerService")
    }

    fun createPlayerNotification(
        title: String?,
        content: String?,
        cover: Bitmap?,
        state: Int,
        sessionToken: MediaSessionCompat.Token
    ): Notification {
        // Linking the session token lets the system media controls act on this notification's
        // session.
        val style = MediaStyle().setMediaSession(sessionToken)

        return NotificationCompat.Builder(
            mContext,
            mResources.getString(R.string.channel_player_service_id)
        ).apply {
            setShowWhen(false)
            setStyle(style)
            setColor(mResources.getColor(R.color.accent))
            setSmallIcon(R.drawable.headphones)
            setContentIntent(mSelfPendingIntent)
            setContentTitle(title)
            setContentInfo(content)
            setContentText(content)
            setLargeIcon(cover)

            // The buttons depend on the state. STATE_PLAYING gives pause then stop, STATE_PAUSED
            // gives play then stop, and STATE_CONNECTING or any other state gives only stop.
            when (state) {
                STATE_PLAYING -> addAction(
                    R.drawable.pause,
                    mResources.getString(R.string.action_pause),
                    getPlayerPendingIntent(state)
                )
                STATE_PAUSED -> addAction(
                    R.drawable.play,
                    mResources.getString(R.string.action_play),
                    getPlayerPendingIntent(state)
                )
                // This branch runs after the content was set above, so the connecting text
                // replaces it. setOngoing keeps the notification from being swiped away while
                // connecting.
                STATE_CONNECTING -> {
                    val placeholder = mResources.getString(R.string.player_service_connecting)
                    setContentInfo(placeholder)
                    setContentText(placeholder)
                    setOngoing(true)
                }
            }

            // The stop button is added for every state, always after the play or pause button.
            addAction(
                R.drawable.stop,
                mResources.getString(R.string.action_stop),
                getPlayerPendingIntent(STATE_STOPPED)
            )
        }.build()
    }

    /**
     * Maps the current state to the action that leaves it: paused gives ACTION_PLAY, playing gives
     * ACTION_PAUSE and stopped gives ACTION_STOP. Any other state returns null.
     */
    private fun getPlayerIntent(state: Int): Intent? {
        val intent = Intent(mContext, PlayerService::class.java)
        when (state) {
            STATE_STOPPED -> intent.action = ACTION_STOP
            STATE_PAUSED -> intent.action = ACTION_PLAY
            STATE_PLAYING -> intent.action = ACTION_PAUSE
            else -> return null
        }
        return intent
    }

    private fun getPlayerPendingIntent(state: Int): PendingIntent? {
        val playerIntent = getPlayerIntent(state)
        return if (playerIntent != null) {
            // The state serves as the request code, so the play, pause and stop intents are kept
            // as separate PendingIntents.
            PendingIntent.getService(mContext, state, playerIntent, 0)
        } else {
            null
        }
    }

    fun showPlayerNotification(
        title: String?,
        content: String?,
        cover: Bitmap?,
        state: Int,
        sessionToken: MediaSessionCompat.Token
    ) {
        // The ID is fixed, so each call replaces the previous player notification instead of
        // adding a new one.
        notificationManager.notify(
            PLAYER_NOTIFICATION_ID,
            createPlayerNotification(title, content, cover, state, sessionToken)
        )
    }

    fun createNotificationChannels() {
        // Channels exist only from API 26. On older versions nothing is created, and
        // NotificationCompat ignores the channel ids given to the builders.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only create channels that don't exist yet
            val playerServiceId = mResources.getString(R.string.channel_player_service_id)
            if (notificationManager.getNotificationChannel(playerServiceId) == null) {
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        playerServiceId,
                        mResources.getString(R.string.channel_player_service_title),
                        NotificationManager.IMPORTANCE_LOW
                    ).apply {
                        // The player channel is kept quiet: low importance, with no badge,
                        // vibration, lights or sound.
                        setShowBadge(false)
                        enableVibration(false)
                        enableLights(false)
                        setSound(null, null)
                    }
                )
            }

            // The download channel uses the same quiet settings as the player channel.
            val downloadId = mResources.getString(R.string.channel_download_id)
            if (notificationManager.getNotificationChannel(downloadId) == null) {
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        downloadId,
                        mResources.getString(R.string.channel_download_title),
                        NotificationManager.IMPORTANCE_LOW
                    ).apply {
                        setShowBadge(false)
                        enableVibration(false)
                        enableLights(false)
                        setSound(null, null)
                    }
                )
            }

            val pushId = mResources.getString(R.string.channel_push_id)
            if (notificationManager.getNotificationChannel(pushId) == null) {
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        pushId,
                        mResources.getString(R.string.channel_push_title),
                        // High, so that pushes sound and pop up as the builder asks.
                        NotificationManager.IMPORTANCE_HIGH
                    ).apply {
                        // Unlike the other two channels, push notifications show a badge, vibrate
                        // and flash the lights.
                        setShowBadge(true)
                        enableVibration(true)
                        enableLights(true)
                    }
                )
            }
        }
    }

    fun showPushNotification(title: String?, message: String?) {
        val intent = Intent(mContext, MainActivity::class.java)
        // CLEAR_TOP brings back an existing MainActivity and closes the activities above it,
        // instead of stacking a new copy.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

        val pendingIntent = PendingIntent.getActivity(
            mContext,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notificationBuilder = NotificationCompat.Builder(
            mContext,
            mResources.getString(R.string.channel_push_id)
        ).apply {
            setColor(mResources.getColor(R.color.robins_egg_blue))
            setSmallIcon(R.drawable.ic_mht)
            // A null title falls back to the app name, and a null message becomes empty big text.
            setContentTitle(title ?: mResources.getString(R.string.app_name))
            setStyle(NotificationCompat.BigTextStyle().bigText(message ?: ""))
            setContentIntent(pendingIntent)
            // The notification stays in the shade after it is tapped.
            setAutoCancel(false)
            setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
            setShowWhen(true)
            // Priority and defaults matter only below API 26; from API 26 the push channel's
            // importance and settings decide sound and pop-up.
            setPriority(NotificationCompat.PRIORITY_MAX)
            setDefaults(Notification.DEFAULT_ALL)
            setCategory(Notification.CATEGORY_ALARM)
        }

        // ID 1 is shared with showChapterNotification, so a push and a chapter notification
        // replace each other. Neither collides with the player's ID of 101.
        notificationManager.notify(1, notificationBuilder.build())
    }

    fun showChapterNotification(
        title: String?,
        message: String?,
        link: String?,
        needStop: Boolean
    ) {
        // A tap goes to NotificationTapService with the link and the stop flag, not to an
        // activity.
        val notificationIntent =
            Intent(mContext, NotificationTapService::class.java).apply {
                putExtra(NotificationTapService.URL, link)
                putExtra(NotificationTapService.NEED_STOP, needStop)
            }

        // The device vibrates as soon as this method is called, before the notification is built.
        val vibrator = mContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API 26 and newer
            vibrator.vibrate(VibrationEffect.createOneShot(300, 255))
        } else {
            //deprecated in API 26
            vibrator.vibrate(300)
        }

        // Request code 0 with FLAG_UPDATE_CURRENT means a later call overwrites the extras of the
        // existing PendingIntent, so a tap uses the latest link and stop flag.
        val pendingIntent = PendingIntent.getService(
            mContext,
            0,
            notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notificationBuilder = NotificationCompat.Builder(
            mContext,
            mResources.getString(R.string.channel_push_id)
        ).apply {
            setColor(mResources.getColor(R.color.robins_egg_blue))
            setSmallIcon(R.drawable.ic_mht)
            setContentTitle(title ?: mResources.getString(R.string.app_name))
            // Unlike the push notification, this one also sets the content text, so the collapsed
            // view shows the message.
            setContentText(message)
            setStyle(NotificationCompat.BigTextStyle().bigText(message ?: ""))
            setContentIntent(pendingIntent)
            // This notification closes when tapped.
            setAutoCancel(true)
            setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
            setShowWhen(true)
            setPriority(NotificationCompat.PRIORITY_MAX)
            setDefaults(Notification.DEFAULT_SOUND)
            // The pattern holds only a zero-length delay, so below API 26 the notification adds no
            // vibration of its own, and the buzz comes from the direct call above.
            setVibrate(longArrayOf(0))
        }

        notificationManager.notify(1, notificationBuilder.build())
    }

    fun changeSubscribeTopicPushNotification(isSubscribe: Boolean) {
        // The topic name comes from a string resource. Subscribing and unsubscribing both return
        // asynchronous tasks whose results are not checked here.
        if (isSubscribe) {
            FirebaseMessaging.getInstance().subscribeToTopic(
                mContext.getString(R.string.push_topic)
            )
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(
                mContext.getString(R.string.push_topic)
            )
        }
    }
}
