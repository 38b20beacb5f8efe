/*
 * Declares the Moxy view contract for onboarding; AddToEndSingleStrategy keeps only the latest
 * queued call of each command.
 */
package com.lanraria.spectacle.feature.onboarding

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface OnBoardingView : MvpView {

    fun setPrevCarouselScreen(index: Int)

    fun showScreenList(screenList: IntArray)
}
