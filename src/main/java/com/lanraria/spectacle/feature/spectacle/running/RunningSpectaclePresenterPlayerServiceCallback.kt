/*
 * Receives playback progress from the player service and turns it into presenter state and view
 * updates. Each reportProgress call stores the player state, then either runs the once-per-chapter
 * finish handling, which may end the spectacle or start the next chapter, or updates progress,
 * play buttons, the gallery and the AR timer window. Chapter notifications timed to the current
 * second are shown in both cases. A null chapter only updates the stored player state.
 */
package com.lanraria.spectacle.feature.spectacle.running

import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import com.lanraria.spectacle.feature.player.IPlayerServiceCallback
import com.lanraria.spectacle.model.entity.Chapter

class RunningSpectaclePresenterPlayerServiceCallback(private val presenter: RunningSpectaclePresenter) : IPlayerServiceCallback.Stub() {

    override fun reportProgress(aChapter: Chapter?, aProgress: Int, aDuration: Int, aIsFinished: Boolean, aState: Int) {
        presenter.statusFromPlayerServiceCallback = aState

        if (aChapter != null) {
            presenter.isCurrentChapterFinish = aIsFinished

            // Milliseconds truncate to whole seconds, so a progress of 12999 becomes 12.
            val aSeconds = aProgress / 1000
            presenter.currentSecond = aSeconds

            if (aIsFinished) {
                presenter.currentTimeCountSeconds = presenter.DEFAULT_CURRENT_TIME_SECONDS_VALUE

                // The flag makes finish handling run once per chapter even if finished reports
                // repeat; the next unfinished report clears it again.
                if (!presenter.currentLocalChapterIsFinished) {
                    presenter.currentLocalChapterIsFinished()
                    presenter.currentLocalChapterIsFinished = true
                    if (presenter.localSpectacle.isNotLinear) {
                        val spectacleChapters = presenter.localSpectacle.chapters

                        // Reaching the last chapter shows the finish screen; otherwise the next
                        // chapter starts only while the queue still holds unlistened chapters.
                        if (presenter.currentLocalChapter == spectacleChapters.last()) {
                            presenter.viewState.showRunningSpectacleFinish(true)
                        } else {
                            val current = presenter.notLinearChaptersQueue.filterNot { it.isListened }

                            if (current.isNotEmpty()) {
                                presenter.startNextChapter()
                            }
                        }
                    }
                }
            } else {
                presenter.currentLocalChapterIsFinished = false
                presenter.currentTimeCountSeconds = aSeconds
                presenter.durationCurrentFinishChapter = aDuration

                presenter.viewState.showRunningSpectacleFinish(false)

                presenter.viewState.setProgressAudioCurrentChapter(aProgress, aDuration)

                presenter.viewState.changeActiveImageGalleryRecyclerView(aSeconds)

                // Player state codes reported by the service
                when (presenter.statusFromPlayerServiceCallback) {
                    PlaybackStateCompat.STATE_STOPPED -> presenter.viewState.showAudioStartButton()
                    PlaybackStateCompat.STATE_PAUSED -> presenter.viewState.showAudioPlayButton()
                    PlaybackStateCompat.STATE_PLAYING -> presenter.viewState.showAudioPauseButton()
                }

                // The AR checks run later on the main looper and read currentTimeCountSeconds at
                // that time, not necessarily the value set above.
                Handler(Looper.getMainLooper()).post {
                    if (aChapter.arModel != null) {
                        // AR opens only on the exact start second, and only when no timer runs and
                        // AR was not disabled earlier.
                        if (presenter.currentTimeCountSeconds == aChapter.arModel.startTime) {
                            if (!presenter.isArTimerWorks && !presenter.isArStartDisabled) {
                                presenter.buildTimer(RunningSpectaclePresenter.DEFAULT_TIMER_SECONDS_VALUE)
                                presenter.startTimer()
                                presenter.viewState.showArLayout()
                            }
                        }
                        // Once past the start second with no timer running, AR is disabled and the
                        // disabled layout is shown, so the window is not reopened.
                        if (presenter.currentTimeCountSeconds > aChapter.arModel.startTime) {
                            if (!presenter.isArTimerWorks) {
                                presenter.setIsArStartDisabled(true)
                                presenter.stopTimer()
                                presenter.viewState.showDisabledArLayout()
                            }
                        }
                    }

                }
            }

            if (aChapter.notifications.isNotEmpty()) {
                // Matching is on whole seconds, so a notification at time 12 matches every report
                // whose progress lies between 12000 and 12999 ms.
                val currentNotification = aChapter.notifications.firstOrNull { it.time == presenter.currentSecond.toLong() }
                if (currentNotification != null) {
                    presenter.servicesProvider.showChapterNotification(currentNotification.header, currentNotification.text, currentNotification.link, currentNotification.stop)
                }
            }
        }
    }
}
