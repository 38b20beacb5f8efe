package com.lanraria.spectacle.feature.rating

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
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
     * Kept like the low-mark dialog, so it still reaches a view that attaches after feedback
     * succeeds.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showDialogWithRedirectToTheStore()

    fun showDialog()
}
