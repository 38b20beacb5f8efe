package com.lanraria.spectacle.feature.player

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.media.AudioManager
import android.os.IBinder
import android.os.RemoteException
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import com.lanraria.spectacle.model.entity.Chapter
import com.lanraria.spectacle.provider.ServicesProvider

import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.TypeQualifier

import timber.log.Timber

/**
 * Bound and started Android service that plays audio by handing each request to the player
 * presenter and serving as that presenter's view. Remote clients reach it through the AIDL binder,
 * whose calls go to private helpers and from there to the presenter. The presenter answers through
 * start, showNotification, stop and reportProgress. Progress is broadcast to every client
 * registered in the callback list. The presenter and services provider come from a Koin scope tied
 * to this service and closed in onDestroy.
 */
class PlayerService : Service(), PlayerServiceView {
    companion object {
        private const val TAG = "PlayerService"
    }

    /**
     * The scope uses a fixed id, so getOrCreateScope returns an already open scope with that id;
     * onDestroy closes it so the next service instance starts a new one.
     */
    private val mScope = getKoin().getOrCreateScope("player_service", TypeQualifier(PlayerService::class))
    /**
     * Koin inject is lazy, so the presenter is resolved on first use, which is setView in
     * onCreate.
     */
    private val mPresenter: PlayerServicePresenter by mScope.inject()
    private val mServices: ServicesProvider by mScope.inject()

    /**
     * Guards reportProgress, because beginBroadcast throws if a broadcast is already in progress
     * on the same list.
     */
    private val lock = Any()

    private val mBinder: IPlayerService.Stub = LocalBinder()
    private val mCallbacks = PlayerCallbackList()
    /**
     * Audio-becoming-noisy broadcasts, such as headphones being unplugged, are handed to the
     * presenter.
     */
    private val mNoisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            mPresenter.handleNoisy()
        }
    }

    // Service lifecycle events
    override fun onCreate() {
        super.onCreate()
        // setView comes first so the presenter has its view before any of the following calls.
        mPresenter.setView(this)
        registerNoisyReceiver()
        mPresenter.startListeningToCalls()
        Timber.tag(TAG).d("Creating service")
        try {
            mPresenter.initMediaSession()
        } catch (e: RemoteException) {
            Timber.e(e)
            // If media-session setup throws RemoteException the service stops itself; the receiver
            // and call listening already started are released in onDestroy.
            stopSelf()
        }
    }

    override fun onBind(intent: Intent): IBinder {
        Timber.tag(TAG).d("Service bound")
        return mBinder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        Timber.tag(TAG).d("Service unbound")
        // Returning true makes the system call onRebind when clients bind again.
        return true
    }

    override fun onRebind(intent: Intent?) {
        Timber.tag(TAG).d("Service rebound")
        super.onRebind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // After a sticky restart the intent can be null, and then no action is handled.
        if (null != intent) handleAction(intent.action)
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY
    }

    override fun onDestroy() {
        Timber.tag(TAG).d("Destroying service")
        mPresenter.endListeningToCalls()
        mPresenter.destroy()
        unregisterReceiver(mNoisyReceiver)
        // kill unregisters all clients and makes later register calls return false.
        mCallbacks.kill()
        // The scope is closed only after the presenter that was resolved from it has been
        // destroyed.
        mScope.close()
        super.onDestroy()
    }

    // Private methods
    private fun startChapter(aSpectacleId: Long, aSpectacleTitle: String, aChapter: Chapter) {
        mPresenter.startChapter(aSpectacleId, aSpectacleTitle, aChapter)
    }

    private fun startExcerpt(aSpectacleTitle: String, aChapter: Chapter) {
        mPresenter.startExcerpt(aSpectacleTitle, aChapter)
    }

    private fun handleAction(aAction: String?) {
        mPresenter.handleAction(aAction)
    }

    private fun getProgress() {
        mPresenter.reportProgress()
    }

    private fun seekToMilliSeconds(aMilliSeconds: Int) {
        mPresenter.seekToMilliSeconds(aMilliSeconds)
    }

    private fun seekTo(countMilliSeconds: Int){
        mPresenter.seekTo(countMilliSeconds)
    }

    private fun registerNoisyReceiver() {
        registerReceiver(mNoisyReceiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
    }

    // PlayerServiceView methods
    override fun start(
        aTitle: String?,
        aContent: String?,
        aCover: Bitmap?,
        aSessionToken: MediaSessionCompat.Token
    ) {
        val notification = mServices.createPlayerNotification(
            aTitle,
            aContent,
            aCover,
            PlaybackStateCompat.STATE_PLAYING,
            aSessionToken
        )
        // Promotes the service to the foreground with a notification built in the playing state.
        startForeground(ServicesProvider.PLAYER_NOTIFICATION_ID, notification)
    }

    override fun showNotification(
        aTitle: String?,
        aContent: String?,
        aCover: Bitmap?,
        aState: Int,
        aSessionToken: MediaSessionCompat.Token
    ) {
        mServices.showPlayerNotification(aTitle, aContent, aCover, aState, aSessionToken)
    }

    override fun stop(aRemoveNotification: Boolean) {
        // With false the notification stays and the service keeps running; with true the
        // notification is removed and the service stops itself.
        stopForeground(aRemoveNotification)
        if (aRemoveNotification) stopSelf()
    }

    override fun reportProgress(
        aChapter: Chapter,
        aProgress: Int,
        aDuration: Int,
        aIsFinished: Boolean,
        aState: Int
    ) {
        synchronized(lock) {
            var aBroadcastItem: IPlayerServiceCallback
            var i = 0
            // beginBroadcast returns the number of live callbacks; each one gets the same values,
            // and a RemoteException from one client is logged without ending the loop.
            val N: Int = mCallbacks.beginBroadcast()
            while (i < N) {
                aBroadcastItem = mCallbacks.getBroadcastItem(i)
                try {
                    aBroadcastItem.reportProgress(
                        aChapter,
                        aProgress,
                        aDuration,
                        aIsFinished,
                        aState
                    )
                } catch (e: RemoteException) {
                    Timber.e(e)
                }
                ++i
            }
            // Every beginBroadcast must be matched here, or the next beginBroadcast throws.
            mCallbacks.finishBroadcast()
        }
    }

    // Binder
    inner class LocalBinder : IPlayerService.Stub() {
        override fun registerCallback(aCallback: IPlayerServiceCallback?, aCookie: String) {
            // Null callbacks are ignored; the cookie is passed to the list, which uses it only in
            // its death log.
            if (null != aCallback) {
                Timber.tag(TAG).d("Registering callback from $aCookie...")
                mCallbacks.register(aCallback, aCookie)
            }
        }

        override fun unregisterCallback(aCallback: IPlayerServiceCallback?, aCookie: String) {
            if (null != aCallback) {
                Timber.tag(TAG).d("Unregistering callback from $aCookie...")
                mCallbacks.unregister(aCallback)
            }
        }

        override fun startChapter(
            aSpectacleId: Long,
            aSpectacleTitle: String,
            aChapter: Chapter?
        ) {
            // A null chapter makes the call a no-op, and the client gets no error.
            if (null != aChapter) this@PlayerService.startChapter(
                aSpectacleId,
                aSpectacleTitle,
                aChapter
            )
        }

        override fun startExcerpt(aSpectacleTitle: String, aChapter: Chapter?) {
            if (null != aChapter) this@PlayerService.startExcerpt(aSpectacleTitle, aChapter)
        }

        override fun handleAction(aAction: String?) {
            this@PlayerService.handleAction(aAction)
        }

        override fun getProgress() {
            this@PlayerService.getProgress()
        }

        override fun seekToMilliSeconds(aMilliSeconds: Int) {
            this@PlayerService.seekToMilliSeconds(aMilliSeconds)
        }

        override fun seekTo(countMilliSeconds: Int) {
            this@PlayerService.seekTo(countMilliSeconds)
        }
    }
}
