/*
 * Hands out a fresh RatingSpectacleView$$State each time getViewState is called, typed as a
 * generic MvpViewState.
 */
package com.lanraria.spectacle.feature.rating

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `RatingSpectaclePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `RatingSpectacleView$$State`()
    }
}
