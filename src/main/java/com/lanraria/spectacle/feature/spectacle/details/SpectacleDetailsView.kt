/*
 * Declares the calls the details presenter can make on its screen. Its @StateStrategyType
 * annotations set how the view state handles each call: queued and replayed by default, or
 * delivered only to attached views where SkipStrategy is set.
 */
package com.lanraria.spectacle.feature.spectacle.details

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.lanraria.spectacle.model.entity.Spectacle
import com.lanraria.spectacle.model.entity.SpectacleDownloadProgress
import com.google.android.gms.maps.model.LatLng

/**
 * Class-level default: every method without its own annotation keeps only its latest call for
 * replay.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface SpectacleDetailsView : MvpView {
    fun showLoading(isLoading: Boolean)
    fun showError(errorType: ErrorEnum, message: String)
    fun hideError()

    fun changeEnablePrevAndNextButton(isEnabled: Boolean)
    fun showDetailsSpectacle(spectacle: Spectacle, isUserIsAuthorized: Boolean)
    fun showPlaySpectacleButton(spectaclePosition: LatLng)
    fun showDownloadSpectacleButton(sizeFile: Long?)
    fun showProgressUnZipSpectacleButton()
    fun showStopDownloadSpectacleButton()

    fun showAudioStartButton()
    fun showAudioPlayButton()
    fun showAudioPauseButton()
    fun setProgressPreviewAudio(progress: Int, duration: Int)
    fun setPreviewAudioDuration(text: String)

    @StateStrategyType(SkipStrategy::class)
    fun showOfferLaunchNavigatorBottomDialog(pointTo: LatLng, pointFrom: LatLng)
    @StateStrategyType(SkipStrategy::class)
    fun showLocationProblemBottomDialog()

    @StateStrategyType(SkipStrategy::class)
    fun showReloadMediaSpectacleDialog()
    /**
     * This method has no annotation, so hiding falls back to the queued default while its show
     * method above is skipped.
     */
    fun hideReloadMediaSpectacleDialog()

    @StateStrategyType(SkipStrategy::class)
    fun goToThePlayWithLocationCheck(spectaclePosition: LatLng)

    fun showDownloadProgress(progressData: SpectacleDownloadProgress)

}
