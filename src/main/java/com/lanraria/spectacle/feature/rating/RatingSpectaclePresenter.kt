package com.lanraria.spectacle.feature.rating

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.lanraria.spectacle.common.ApplicationPageInTheStore
import com.lanraria.spectacle.common.Language
import com.lanraria.spectacle.common.ScreenEventAnalytics
import com.lanraria.spectacle.common.SpectacleListScreen
import com.lanraria.spectacle.feature.spectacle.details.ErrorEnum
import com.lanraria.spectacle.model.interactor.AnalyticsInteractor
import com.lanraria.spectacle.model.interactor.SpectacleInteractor
import com.lanraria.spectacle.model.network.AuthErrorHandler
import com.lanraria.spectacle.provider.SystemProvider
import io.reactivex.disposables.Disposable
import ru.terrakok.cicerone.Router

/**
 * feedbackRating starts at the incoming spectacleRating and changes only through
 * setFeedbackRating. It is the value sent with feedback.
 */
@InjectViewState
class RatingSpectaclePresenter(private val spectacleId: Long,
                               private val spectacleRating: Float,
                               private val router: Router,
                               private val authErrorHandler: AuthErrorHandler,
                               private val spectacleInteractor: SpectacleInteractor,
                               private val analyticsInteractor: AnalyticsInteractor,
                               private val systemProvider: SystemProvider) : MvpPresenter<RatingSpectacleView>() {
    /**
     * Only the latest feedback request is held here. It is disposed on destroy, so a request
     * that runs while the view is away still ends in its dialog.
     */
    private var ratingSpectacleDisposable: Disposable? = null

    private var feedbackRating: Float = spectacleRating

    override fun attachView(view: RatingSpectacleView?) {
        super.attachView(view)
        // This runs on every attach and shows the rating that will be sent: the incoming
        // spectacleRating until the user picks another.
        viewState.showRating(feedbackRating)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels a pending request. Its success and error callbacks and
        // doAfterTerminate then do not run.
        ratingSpectacleDisposable?.dispose()
    }

    fun goToSpectacleList() {
        router.backTo(SpectacleListScreen)
    }

    fun goToApplicationPageInTheStore() {
        router.newRootChain(SpectacleListScreen, ApplicationPageInTheStore)
    }

    fun feedback(feedbackText: String) {
        // A tap while the feedback is still being sent sends nothing more.
        if (ratingSpectacleDisposable?.isDisposed == false) return
        ratingSpectacleDisposable = spectacleInteractor.feedback(spectacleId, feedbackRating, feedbackText)
                .doOnSubscribe {
                    // The old error is cleared before the spinner shows, so a retry does not
                    // display a stale message.
                    viewState.hideError()
                    viewState.showLoading(true)
                }
                .doAfterTerminate { viewState.showLoading(false) }
                .subscribe(
                        {
                            // High marks are offered a redirect to the store page
                            if (feedbackRating >= 4) {
                                // The threshold is inclusive: 4.0 gets the store redirect and 3.5
                                // gets the plain dialog.
                                viewState.showDialogWithRedirectToTheStore()
                            } else {
                                viewState.showDialog()
                            }
                        },
                        { e ->
                            authErrorHandler.proceed(e)
                            // authErrorHandler sees the error first. The network error is then
                            // shown whatever the error type, and e.message may be null.
                            viewState.showError(ErrorEnum.NETWORK_ERROR, e.message)
                        }
                )
    }

    fun setFeedbackRating(rating: Float) {
        feedbackRating = rating
    }

    private fun getAppLanguage(): String {
        // Falls back to Language.UKRAINE when the provider returns null.
        return  systemProvider.appLanguage ?: Language.UKRAINE.value
    }

    fun sendScreenStatisticEvent() {
        analyticsInteractor.screenOpened(ScreenEventAnalytics.RATING, getAppLanguage())
    }
}
