package com.lanraria.spectacle.feature.rating

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.lanraria.spectacle.feature.spectacle.details.ErrorEnum

/**
 * Every command defaults to AddToEndSingle: only its latest call is kept and replayed on reattach.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface RatingSpectacleView : MvpView {
    fun showLoading(isLoading: Boolean)

    fun showError(errorType: ErrorEnum, message: String?)

    fun hideError()

    fun showRating(rating: Float)

    /**
     * Skip keeps nothing, so this dialog is lost if no view is attached when feedback succeeds.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showDialogWithRedirectToTheStore()

    fun showDialog()
}
