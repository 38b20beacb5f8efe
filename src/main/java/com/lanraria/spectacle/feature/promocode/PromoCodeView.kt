package com.lanraria.spectacle.feature.promocode

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * Under AddToEndSingle each command is kept once, only its latest call, and is reapplied to a view
 * that attaches again.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface PromoCodeView : MvpView {

    fun hideKeyboard()

    fun showSuccessDialog(textId: Int, spectacleName: String)

    /**
     * Shown once: the user dismisses it and stays, so a view that attaches again doesn't get it back.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showErrorDialog()
}
