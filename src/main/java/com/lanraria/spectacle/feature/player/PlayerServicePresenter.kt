/*
 * Plays one chapter's audio through a single MediaPlayer and mirrors its state into a media
 * session and a PlayerServiceView. startChapter prepares synchronously, waiting while an earlier
 * preparation is still connecting; startExcerpt prepares asynchronously and playback starts in
 * onPrepared. Both go through stopMedia first. The shared mState, a PlaybackStateCompat value,
 * steers every path: playMedia prepares again when it is STOPPED, and reportProgress zeroes
 * position or duration by it. After the chapter audio completes, its waitingAudio is prepared and
 * looped. initMediaSession must run before an asynchronous start so onPrepared is delivered, and
 * destroy releases the player and the session.
 */
package com.lanraria.spectacle.feature.player

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat

import com.lanraria.spectacle.model.entity.Chapter
import com.lanraria.spectacle.model.interactor.CacheInteractor
import com.lanraria.spectacle.provider.ServicesProvider

import kotlin.math.abs

class PlayerServicePresenter(
    private val mServices: ServicesProvider,
    private val mCacheInteractor: CacheInteractor
) : AudioManager.OnAudioFocusChangeListener,
    MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener {

    private val mMediaPlayer: MediaPlayer = MediaPlayer()
    private val mSession: MediaSessionCompat = mServices.createMediaSession()
    private val mControls: MediaControllerCompat.TransportControls = mSession.controller.transportControls
    /**
     * Starts as NONE; stopMedia skips NONE and STOPPED, so a player that never prepared anything
     * is not stopped.
     */
    private var mState: Int = PlaybackStateCompat.STATE_NONE
    /**
     * Created without a looper argument, so it uses the looper of the creating thread; the
     * one-second ticks and the 500 ms retries both run there.
     */
    private val mProgressHandler: Handler = Handler()
    /**
     * The same request object is passed to both request and abandon, so destroy abandons exactly
     * the focus that was requested.
     */
    private val mAudioFocusRequest: AudioFocusRequestCompat =
        AudioFocusRequestCompat.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setOnAudioFocusChangeListener(this).build()
    private var mView: PlayerServiceView? = null

    private var mIsInitialized: Boolean = false
    /**
     * Set once the chapter's main audio has completed; playMedia then prepares waitingAudio in a
     * loop instead of the main audio, and the view receives it as isFinished.
     */
    private var mIsChapterFinished: Boolean = false
    /**
     * Marks a pause caused by a call, so that only this pause resumes when the call ends.
     */
    private var mIsInterruptedByCall: Boolean = false
    /**
     * Marks a pause caused by a transient focus loss, so a regained focus resumes only that pause.
     */
    private var mIsInterruptedByFocusLoss: Boolean = false

    private var mSpectacleId: Long? = null
    private var mSpectacleTitle: String? = null
    private var mChapterCover: Bitmap? = null
    private var mChapter: Chapter? = null

    /**
     * A ring or an active call pauses only if audio is playing, and the idle state resumes only
     * when the flag is set, so a pause made by the user stays paused after the call.
     */
    private val mPhoneStateListener: PhoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            when (state) {
                TelephonyManager.CALL_STATE_RINGING,
                TelephonyManager.CALL_STATE_OFFHOOK ->
                    if (mMediaPlayer.isPlaying) {
                        pauseMedia()
                        mIsInterruptedByCall = true
                    }
                TelephonyManager.CALL_STATE_IDLE ->
                    if (mIsInterruptedByCall) {
                        mIsInterruptedByCall = false
                        playMedia()
                    }
            }
        }
    }

    /**
     * Reports progress and then posts itself again one second later, until pauseMedia, stopMedia
     * or destroy removes it.
     */
    private val mProgressRunnable: Runnable = object : Runnable {
        override fun run() {
            reportProgress()
            mProgressHandler.postDelayed(this, 1000L)
        }
    }

    fun setView(view: PlayerServiceView) {
        mView = view
    }

    fun startChapter(id: Long, title: String, chapter: Chapter) {
        this.mSpectacleId = id
        this.mSpectacleTitle = title
        this.mChapter = chapter
        this.mIsChapterFinished = false
        // The cover path comes from the cache for this spectacle id; if the file cannot be
        // decoded, the cover is null.
        this.mChapterCover = BitmapFactory.decodeFile(mCacheInteractor.getCover(id))
        recursivePrepareAudio(chapter.audio)
    }

    private fun recursivePrepareAudio(audio: String) {
        when (mState) {
            PlaybackStateCompat.STATE_CONNECTING -> {
                // Checks again in 500 ms while an earlier preparation is still connecting, without
                // blocking the looper that delivers its onPrepared. Once the state changes, it
                // prepares and starts synchronously.
                mProgressHandler.postDelayed({ recursivePrepareAudio(audio) }, 500L)
            }
            else -> {
                prepareAudio(audio, false)
            }
        }
    }

    /**
     * Clears the spectacle cover and prepares asynchronously, so the call returns at once and
     * playback begins in onPrepared.
     */
    fun startExcerpt(title: String, chapter: Chapter) {
        this.mSpectacleTitle = title
        this.mChapter = chapter
        this.mIsChapterFinished = false
        this.mChapterCover = null
        prepareAudioAsync(chapter.audio, false)
    }

    /**
     * Blocks until the player has prepared, then plays. With an empty audio string, stopMedia
     * still runs and nothing is prepared.
     */
    private fun prepareAudio(audio: String, isLooping: Boolean) {
        stopMedia()

        if (audio.isNotEmpty()) {
            // CONNECTING is shown in the notification while preparing, and recursivePrepareAudio
            // waits on this value.
            mState = PlaybackStateCompat.STATE_CONNECTING
            mView?.showNotification(
                mSpectacleTitle, null, mChapterCover, mState, mSession.sessionToken
            )

            // reset returns the player to its idle state, so setDataSource is allowed after an
            // earlier stop or completion.
            mMediaPlayer.reset()

            mMediaPlayer.setDataSource(audio)
            mMediaPlayer.setOnCompletionListener(this@PlayerServicePresenter)
            mMediaPlayer.isLooping = isLooping
            mMediaPlayer.prepare()

            playMedia()
        }
    }

    /**
     * Returns with mState still CONNECTING; playMedia runs later from onPrepared, which needs the
     * listener set in initMediaSession.
     */
    private fun prepareAudioAsync(audio: String, isLooping: Boolean) {
        stopMedia()

        if (audio.isNotEmpty()) {
            mState = PlaybackStateCompat.STATE_CONNECTING
            mView?.showNotification(
                mSpectacleTitle, null, mChapterCover, mState, mSession.sessionToken
            )

            mMediaPlayer.reset()

            mMediaPlayer.setDataSource(audio)
            mMediaPlayer.setOnCompletionListener(this@PlayerServicePresenter)
            mMediaPlayer.isLooping = isLooping
            mMediaPlayer.prepareAsync()
        }
    }

    override fun onPrepared(mp: MediaPlayer?) {
        playMedia()
    }

    /**
     * Only a granted request counts; any other result is treated as a failure.
     */
    private fun requestAudioFocus(): Boolean {
        val result = AudioManagerCompat.requestAudioFocus(mServices.audioManager, mAudioFocusRequest)
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    /**
     * The flag makes repeated calls install the callback and attributes once; destroy clears it.
     */
    fun initMediaSession() {
        if (!mIsInitialized) {
            mIsInitialized = true
            mSession.isActive = true
            mSession.setCallback(object : MediaSessionCompat.Callback() {
                override fun onPlay() {
                    super.onPlay()
                    playMedia()
                }
                override fun onPause() {
                    super.onPause()
                    pauseMedia()
                }
                override fun onStop() {
                    super.onStop()
                    stopMedia()
                }
            })

            val attrs = AudioAttributesCompat.Builder()
                .setUsage(AudioAttributesCompat.USAGE_MEDIA)
                .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
                .build()

            // unwrap yields the platform AudioAttributes that MediaPlayer accepts.
            mMediaPlayer.setAudioAttributes(attrs.unwrap() as AudioAttributes)
            mMediaPlayer.setOnPreparedListener(this@PlayerServicePresenter)
        }
    }

    fun destroy() {
        // Pending ticks are removed before the player is released, so none runs against a released
        // player.
        mProgressHandler.removeCallbacks(mProgressRunnable)
        mSession.release()
        mMediaPlayer.release()
        AudioManagerCompat.abandonAudioFocusRequest(mServices.audioManager, mAudioFocusRequest)
        mView = null
        mIsInitialized = false
    }

    /**
     * The actions go through the session's transport controls, so they reach the callback set in
     * initMediaSession; null or unknown actions are ignored.
     */
    fun handleAction(action: String?) {
        when (action) {
            ServicesProvider.ACTION_PLAY -> mControls.play()
            ServicesProvider.ACTION_STOP -> mControls.stop()
            ServicesProvider.ACTION_PAUSE -> mControls.pause()
        }
    }

    private fun playMedia() {
        // A stopped player holds no prepared audio: the current one is prepared again, which
        // plays it.
        if (mState == PlaybackStateCompat.STATE_STOPPED) {
            // After completion this resumes the looping waiting audio; otherwise the chapter audio
            // is prepared again and starts from the beginning.
            mChapter?.let { prepareAudio(if (mIsChapterFinished) it.waitingAudio else it.audio, mIsChapterFinished) }
            return
        }
        // If audio is already playing, nothing happens, so a second play call posts no second
        // progress loop.
        if (!mMediaPlayer.isPlaying) {
            if (requestAudioFocus()) {
                mState = PlaybackStateCompat.STATE_PLAYING
                mMediaPlayer.start()

                mView?.run {
                    start(mSpectacleTitle, mChapter?.name, mChapterCover, mSession.sessionToken)
                }
                mProgressHandler.post(mProgressRunnable)
            } else {
                // Failed to acquire audio focus
                mView?.run {
                    // Focus was denied: the view removes its notification and mState is left as it
                    // was.
                    stop(true)
                }
            }
        }
    }

    /**
     * Acts only while playing. stop(false) keeps the notification, which is then redrawn with the
     * PAUSED state.
     */
    private fun pauseMedia() {
        if (mMediaPlayer.isPlaying) {
            mProgressHandler.removeCallbacks(mProgressRunnable)
            mState = PlaybackStateCompat.STATE_PAUSED
            mMediaPlayer.pause()

            mView?.run {
                stop(false)
            }

            mView?.run {
                showNotification(
                    mSpectacleTitle, mChapter?.name, mChapterCover, mState, mSession.sessionToken
                )
            }

            reportProgress()
        }
    }

    /**
     * The view removes its notification, and the final report sends position 0 because mState is
     * already STOPPED.
     */
    private fun stopMedia() {
        if (mState != PlaybackStateCompat.STATE_STOPPED && mState != PlaybackStateCompat.STATE_NONE) {
            mProgressHandler.removeCallbacks(mProgressRunnable)
            mState = PlaybackStateCompat.STATE_STOPPED
            mMediaPlayer.stop()

            mView?.run {
                stop(true)
            }

            reportProgress()
        }
    }

    /**
     * Clamps at the start. For example, at 3000 ms a rewind of 5000 seeks to 0.
     */
    private fun rewindMedia(countMilliSeconds: Int) {
        if (mMediaPlayer.currentPosition > countMilliSeconds) {
            mMediaPlayer.seekTo(mMediaPlayer.currentPosition - countMilliSeconds)
            reportProgress()
        } else {
            mMediaPlayer.seekTo(0)
            reportProgress()
        }
    }

    /**
     * Clamps just before the end. For example, with a duration of 60000 and the position at 58000,
     * a forward of 5000 fails 58000 < 55000 and seeks to 59999.
     */
    private fun forwardMedia(countMilliSeconds: Int) {
        if (mMediaPlayer.currentPosition < mMediaPlayer.duration - countMilliSeconds) {
            mMediaPlayer.seekTo(mMediaPlayer.currentPosition + countMilliSeconds)
            reportProgress()
        } else {
            mMediaPlayer.seekTo(mMediaPlayer.duration - 1)
            reportProgress()
        }
    }

    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                // Restores full volume after ducking to 0.2, and resumes what a short loss paused.
                mMediaPlayer.setVolume(1.0f, 1.0f)
                if (mIsInterruptedByFocusLoss) {
                    mIsInterruptedByFocusLoss = false
                    playMedia()
                }
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                // Lost focus for an unbounded amount of time: stop playback and free the media.
                // The player itself is kept for a later play, and released in destroy.
                stopMedia()
                // The reset drops the data source after the stop; the next play sees STOPPED and
                // prepares the audio again.
                mMediaPlayer.reset()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                // Lost focus for a short time, but we have to stop playback. We don't release the media player
                // because playback is likely to resume
                if (mMediaPlayer.isPlaying) {
                    pauseMedia()
                    mIsInterruptedByFocusLoss = true
                }
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                // Lost focus for a short time, but it's ok to keep playing at an attenuated level
                if (mMediaPlayer.isPlaying) {
                    mMediaPlayer.setVolume(0.2f, 0.2f)
                }
            }
        }
    }

    /**
     * The flag makes only the first completion switch to the waiting audio, which is prepared with
     * looping on.
     */
    override fun onCompletion(mp: MediaPlayer) {
        if (!mIsChapterFinished) {
            mIsChapterFinished = true
            mChapter?.let {
                prepareAudio(it.waitingAudio, true)
            }
        }
    }

    /**
     * Lets player pause on noisy
     */
    fun handleNoisy() {
        // Sets neither interruption flag, so this pause is not resumed automatically.
        pauseMedia()
    }

    fun startListeningToCalls() {
        mServices.telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    fun endListeningToCalls() {
        // LISTEN_NONE unregisters the listener that startListeningToCalls registered.
        mServices.telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE)
    }

    /**
     * Reports only when a chapter is set. STOPPED reports position 0 and NONE reports duration 0,
     * so the player is not asked for values it may not have.
     */
    fun reportProgress() {
        mChapter?.run {
            mView?.reportProgress(
                this,
                if (mState == PlaybackStateCompat.STATE_STOPPED) 0 else mMediaPlayer.currentPosition,
                if (mState == PlaybackStateCompat.STATE_NONE) 0 else mMediaPlayer.duration,
                mIsChapterFinished, mState)
        }
    }

    /**
     * Positive values move forward; zero and negative values rewind by the absolute amount, so
     * -3000 rewinds 3000 ms and 0 seeks to the current position.
     */
    fun seekToMilliSeconds(countMilliSeconds: Int) {
        when {
            countMilliSeconds > 0 -> forwardMedia(countMilliSeconds)
            else -> rewindMedia(abs(countMilliSeconds))
        }
    }

    fun seekTo(countMilliSeconds: Int) {
        // Absolute seek without the clamping that forwardMedia and rewindMedia apply.
        mMediaPlayer.seekTo(countMilliSeconds)
        reportProgress()
    }
}
