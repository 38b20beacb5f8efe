/*
 * Drives the bound PlayerService through its AIDL interface. Most tests register a callback that
 * records each progress report, start chapter 1 of the downloaded first spectacle, and then steer
 * it with intents, relayed session commands, broadcasts, call states and audio-focus changes. The
 * service's presenter is fetched from the player_service Koin scope and read by reflection to
 * reach its MediaPlayer and MediaSession. The last two tests start the push and notification-tap
 * services on their own.
 */
package com.lanraria.spectacle.feature.player

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.telephony.TelephonyManager
import android.media.session.MediaSession
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.google.firebase.messaging.RemoteMessage
import com.lanraria.spectacle.AppTest
import com.lanraria.spectacle.chapter
import com.lanraria.spectacle.feature.notification.NotificationTapService
import com.lanraria.spectacle.feature.push.PushService
import com.lanraria.spectacle.model.entity.Chapter
import com.lanraria.spectacle.provider.ServicesProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import android.os.Looper
import java.io.File
import java.time.Duration
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class PlayerServiceTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Each report is stored as chapter order, duration, finished flag and state, so reports.last()
     * is the player's latest state.
     */
    private val reports = mutableListOf<List<Any>>()

    private val client = object : IPlayerServiceCallback.Stub() {
        override fun reportProgress(aChapter: Chapter?, aProgress: Int, aDuration: Int, aIsFinished: Boolean, aState: Int) {
            // The !! fails the test on a report without a chapter.
            reports.add(listOf(aChapter!!.order, aDuration, aIsFinished, aState))
        }
    }

    /** Chapter 1 of the downloaded first spectacle: 6 s of audio, then 1 s of waiting audio. */
    private fun startChapter(): IPlayerService {
        // downloaded(1) unpacks the first spectacle's media, which gives audio.wav and
        // waiting_audio.wav in chapter 1's folder.
        downloaded(1)
        // Gives the wav files lengths, since Robolectric's player cannot read them: 6000 ms for
        // the chapter and 1000 ms for the waiting audio.
        playableAudio(1)
        val folder = File(app.cacheDir, "spectacle_1/chapters/1")
        val audio = File(folder, "audio.wav").path
        val waiting = File(folder, "waiting_audio.wav").path
        val service = IPlayerService.Stub.asInterface(playerService.get().onBind(Intent(app, PlayerService::class.java)))
        // Registered before the chapter starts, so the very first report is recorded.
        service.registerCallback(client, "test")
        service.startChapter(1, "Podil", chapter(1).copy(audio = audio, waitingAudio = waiting))
        // Ten milliseconds of looper time is enough because playableAudio set no preparation
        // delay, so preparation and the first report both arrive within it.
        idle(Duration.ofMillis(10))
        return service
    }

    /**
     * The system's media session service, which Robolectric lacks: it relays a transport command (ACTION_PLAY,
     * _PAUSE and _STOP go through the session's transport controls) to the app's session callback.
     */
    private fun systemRelays(command: String) {
        // The presenter's MediaSessionCompat wraps a platform MediaSession, whose private binder
        // stub is what the system calls.
        val session = presenterField("mSession") as MediaSessionCompat
        val stub = MediaSession::class.java.getDeclaredField("mCbStub")
            .apply { isAccessible = true }.get(session.mediaSession as MediaSession)
        // Looks up the stub's method by the command's name with the caller's package, pid and uid,
        // so onPlay, onPause and onStop all take the same path into the session callback.
        stub.javaClass.getMethod(command, String::class.java, Int::class.java, Int::class.java).invoke(stub, "system", 0, 0)
    }

    /**
     * The player_service scope exists only once the service has been bound and a chapter started,
     * so call this after startChapter.
     */
    private fun presenterField(name: String) = PlayerServicePresenter::class.java.getDeclaredField(name)
        .apply { isAccessible = true }.get(GlobalContext.get().koin.getScope("player_service").get<PlayerServicePresenter>())

    private fun playing() = (presenterField("mMediaPlayer") as MediaPlayer).isPlaying

    private fun actions(notification: Notification) = notification.actions.map { it.title.toString() }

    /**
     * Reads the notification the player has posted and updated by id, not the first foreground
     * one.
     */
    private fun playerNotification() = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(101)

    @Test
    fun startedChapterPlaysInTheForegroundWithPauseAndStop() {
        startChapter()

        // The foreground notification offers the Russian labels for pause and stop while the
        // chapter plays.
        assertEquals(listOf("Пауза", "Стоп"), actions(shadowOf(playerService.get()).lastForegroundNotification))
        // Duration 6000 is the chapter length set by playableAudio, and false means the waiting
        // loop has not begun.
        assertEquals(listOf(1L, 6000, false, PlaybackStateCompat.STATE_PLAYING), reports.last())
    }

    @Test
    fun pauseActionPausesAndTheNotificationOffersPlay() {
        startChapter()

        // The pause intent reaches the service as a start command, just as a notification action
        // would send it.
        playerService.withIntent(Intent(app, PlayerService::class.java).setAction(ServicesProvider.ACTION_PAUSE)).startCommand(0, 1)
        // The session's onPause arrives through the system path as well, so pause is expected
        // through both routes.
        systemRelays("onPause")
        idle(Duration.ofMillis(10))

        assertEquals(PlaybackStateCompat.STATE_PAUSED, reports.last()[3])
        // Once paused, the first action becomes play and stop stays.
        assertEquals(listOf("Играть", "Стоп"), actions(playerNotification()))
    }

    @Test
    fun afterTheChapterTheWaitingAudioLoopsAndReportsFinished() {
        startChapter()

        // Nine seconds runs past the 6-second chapter into the 1-second waiting loop, so the last
        // report has duration 1000, finished set and the state still playing.
        idle(Duration.ofSeconds(9))

        assertEquals(listOf(1L, 1000, true, PlaybackStateCompat.STATE_PLAYING), reports.last())
    }

    @Test
    fun aStoppedOrFocusLosingPlayerPlaysAgain() {
        startChapter()
        // As on a device, the player refuses a call that its state doesn't allow.
        shadowOf(presenterField("mMediaPlayer") as MediaPlayer).invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE

        systemRelays("onStop")
        // Under EMULATE this passes only if play after stop brings the player back to playing,
        // rather than leaving it in an error state.
        systemRelays("onPlay")
        idle(Duration.ofMillis(10))
        assertTrue(playing())

        // The listener of the last focus request belongs to the service. AUDIOFOCUS_LOSS is a
        // permanent loss, and it is reported as stopped.
        shadowOf(app.getSystemService(AudioManager::class.java)).lastAudioFocusRequest.listener
            .onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        assertEquals(PlaybackStateCompat.STATE_STOPPED, reports.last()[3])
        systemRelays("onPlay")
        idle(Duration.ofMillis(10))
        assertTrue(playing())
        // After play, the report is back on the chapter's 6000 ms audio, not on the waiting loop.
        assertEquals(listOf(1L, 6000, false, PlaybackStateCompat.STATE_PLAYING), reports.last())
    }

    @Test
    fun aChapterStartedWhileTheExcerptPreparesFollowsIt() {
        val service = startChapter()
        // Starts the excerpt as a chapter of order -1 pointing at excerpt.wav in the first
        // spectacle's folder.
        service.startExcerpt("Podil", chapter(-1).copy(audio = File(app.cacheDir, "spectacle_1/excerpt.wav").path))

        // The app's own calls come on the main thread, which must stay free to deliver the excerpt's preparation.
        val main = Thread.currentThread()
        // If startChapter blocks the main thread, the watchdog interrupts it after five seconds,
        // so the test fails instead of hanging.
        val watchdog = Executors.newSingleThreadScheduledExecutor().schedule({ main.interrupt() }, 5, TimeUnit.SECONDS)
        service.startChapter(1, "Podil", chapter(2).copy(audio = File(app.cacheDir, "spectacle_1/chapters/2/audio.wav").path))
        // cancel(false) stops the watchdog once the call has returned in time.
        watchdog.cancel(false)
        idle(Duration.ofSeconds(1))

        // A report for chapter 2 shows the later call replaced the excerpt.
        assertEquals(listOf(2L, 6000, false, PlaybackStateCompat.STATE_PLAYING), reports.last())
    }

    @Test
    fun destroyedWhilePlayingLeavesNoProgressReporting() {
        startChapter()

        // Destroyed while the chapter is still playing, so any timer that reports progress is
        // still running at this point.
        playerService.destroy()
        idle(Duration.ofSeconds(2))

        // A ZERO next task time means nothing is left on the main looper, so no progress reporting
        // outlives the service.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).nextScheduledTaskTime)
    }

    @Test
    fun headphonesUnpluggedPause() {
        startChapter()

        // The broadcast Android sends when audio output is about to switch to the speaker, such as
        // when headphones are unplugged.
        app.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        idle(Duration.ofMillis(10))

        assertEquals(PlaybackStateCompat.STATE_PAUSED, reports.last()[3])
    }

    @Test
    fun aCallPausesUntilItEndsAndALostFocusPauses() {
        startChapter()
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))

        // Ringing pauses playback and idle resumes it, which shows the service follows the call
        // state itself and not only audio focus.
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING)
        idle(Duration.ofMillis(10))
        assertEquals(PlaybackStateCompat.STATE_PAUSED, reports.last()[3])
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE)
        idle(Duration.ofMillis(10))
        assertEquals(PlaybackStateCompat.STATE_PLAYING, reports.last()[3])

        // A transient loss pauses rather than stops, unlike the permanent loss in the earlier
        // test.
        shadowOf(app.getSystemService(AudioManager::class.java)).lastAudioFocusRequest.listener
            .onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        idle(Duration.ofMillis(10))
        assertEquals(PlaybackStateCompat.STATE_PAUSED, reports.last()[3])
    }

    @Test
    fun pushMessageBecomesANotification() {
        val push = Robolectric.buildService(PushService::class.java).create().get()

        push.onMessageReceived(RemoteMessage(Bundle().apply {
            // With this flag set, RemoteMessage reads the gcm.notification keys into its
            // notification part, which is what PushService displays.
            putString("gcm.n.e", "1")
            putString("gcm.notification.title", "New walk")
            putString("gcm.notification.body", "Lavra is open")
        }))

        val notifications = app.getSystemService(NotificationManager::class.java)
        val notification = shadowOf(notifications).getNotification(1)
        // The notification carries only a channel id, so its importance is read from the channel
        // in the manager.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel(notification.channelId).importance)
        assertEquals("New walk", shadowOf(notification).contentTitle)
        // The body appears as big text, so a long message can be shown expanded.
        assertEquals("Lavra is open", shadowOf(notification).bigText)
    }

    @Test
    fun notificationTapOpensTheLinkAndPausesThePlayer() {
        // An installed browser, as a device has one.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/podil")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })

        // NEED_STOP true asks the tap service to pause the player besides opening the URL.
        Robolectric.buildService(NotificationTapService::class.java, Intent(app, NotificationTapService::class.java)
            .putExtra(NotificationTapService.URL, "https://example.org/podil")
            .putExtra(NotificationTapService.NEED_STOP, true)).create().startCommand(0, 1)

        // The browser registered above receives the link as the next started activity.
        assertEquals("https://example.org/podil", shadowOf(app).nextStartedActivity.dataString)
        val pause = shadowOf(app).nextStartedService
        assertEquals(ComponentName(app, PlayerService::class.java), pause.component)
        // The pause reaches PlayerService as a started intent with ACTION_PAUSE, the same route
        // the notification's pause button uses.
        assertEquals(ServicesProvider.ACTION_PAUSE, pause.action)
        // Stays empty because this test never registered the client or started a chapter, so the
        // pause produced no report.
        assertTrue(reports.isEmpty())
    }
}
