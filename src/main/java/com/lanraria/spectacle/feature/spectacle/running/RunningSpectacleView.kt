/*
 * Declares the screen calls made while a spectacle runs: chapter details, audio buttons and
 * progress, the image gallery, the map route and camera, the AR layout, dialogs and language
 * settings. The calls arrive through the view state in RunningSpectacleViewState.kt. That view
 * state queues each call by the strategy set here and passes it to every attached view.
 */
package com.lanraria.spectacle.feature.spectacle.running

import android.location.Location
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.lanraria.spectacle.model.entity.Chapter
import com.lanraria.spectacle.model.entity.Spectacle
import com.lanraria.spectacle.model.entity.TimeLockedImage
import com.google.android.gms.maps.model.LatLng

/**
 * Any method without its own annotation uses AddToEndSingleStrategy, so a view that attaches later
 * is sent only the latest call of that method. The view state class names its strategy classes
 * itself, so changing a strategy here also needs the matching command class changed there.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface RunningSpectacleView : MvpView {

    fun showLoading(isLoading: Boolean)

    fun showError(message: String)

    fun hideError()

    fun showNumberCurrentChapter(numberCurrentChapter: Long)

    fun showNameCurrentChapter(nameCurrentChapter: String)

    fun changeGalleryImageList(timeLockedImageList: List<TimeLockedImage>)

    fun showTimeToFinishSpectacle(time: Int)

    fun changePointList()

    fun showCountChapters(count: Long)

    fun showAudioStartButton()

    fun showAudioPlayButton()

    fun showAudioPauseButton()

    fun showRunningSpectacleFinish(isVisible: Boolean)

    fun setProgressAudioCurrentChapter(progress: Int, max: Int)

    fun changeActiveImageGalleryRecyclerView(currentSecond: Int)

    fun showArLayout()

    fun showDisabledArLayout()

    fun hideAr()

    /**
     * Run once, so a view that attaches again doesn't open the AR screen a second time.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun startArActivity()

    fun showArTimerSeconds(seconds: Int)

    fun showIsIAmReadyButton(isVisible: Boolean)

    fun onLocationChanged(location: Location)

    fun showFinishSpectacleButton(countChapters: Int)

    fun showNextChapterButton(isVisible: Boolean)

    fun showEndSpectacleButton(isVisible: Boolean)

    fun showBottomSheetRoute(isVisible: Boolean)

    /**
     * SkipStrategy keeps nothing in the queue. The dialog shows only on views attached at the
     * moment of the call, is lost if none is attached, and never reaches a view that attaches
     * later.
     */
    @StateStrategyType(value = SkipStrategy::class)
    fun showPlayChapterByOrderPlayAlertDialog(orderChapter: Int)

    /**
     * Follows the same skip rule as the chapter dialog: a view attached after the call never shows
     * this dialog.
     */
    @StateStrategyType(value = SkipStrategy::class)
    fun showEndSpectacleAlertDialog()

    fun hideBottomSheet()

    fun showFinalChapterText(finalText: String)

    fun clearChapterFinishText()

    fun changeIAmReadyButton(isVisible: Boolean)

    fun changeForwardButton(isVisible: Boolean)

    fun notifyAboutFinishOfSpectacle(countChapters: Int)

    fun showProgressCurrentSpectacle(numberCurrentChapter: Int, count: Int)

    fun showRouteAndMarker(routeList: List<LatLng>)

    fun moveCamera(point: LatLng)

    fun setLocalSpectacle(spectacle: Spectacle)

    fun setLocalChapter(chapter: Chapter)

    fun showMapView(isVisible: Boolean)

    fun activatePlayerControls()

    fun setSwitchAppLanguage(language: String)

    fun setLanguageApp(language: String)

    fun setupSpectacleLinearity(notLinear: Boolean)

    fun setupEndSpectacleButton(text: String)

    fun showPrevNextChapterButton(isVisible: Boolean)

}
