/*
 * Gives Moxy `OnBoardingView$$State`, the view state through which the presenter's commands reach
 * OnBoardingView.
 */
package com.lanraria.spectacle.feature.onboarding

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `OnBoardingPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `OnBoardingView$$State`()
    }
}
