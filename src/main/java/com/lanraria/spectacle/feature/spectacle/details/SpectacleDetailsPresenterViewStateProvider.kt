/*
 * Supplies Moxy with the view state for SpectacleDetailsPresenter, returning a new
 * SpectacleDetailsView$$State on each call.
 */
package com.lanraria.spectacle.feature.spectacle.details

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `SpectacleDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `SpectacleDetailsView$$State`()
    }
}
