/*
 * Supplies the Moxy view state for RunningSpectaclePresenter, creating a fresh
 * RunningSpectacleView$$State on each call.
 */
package com.lanraria.spectacle.feature.spectacle.running

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `RunningSpectaclePresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `RunningSpectacleView$$State`()
}
