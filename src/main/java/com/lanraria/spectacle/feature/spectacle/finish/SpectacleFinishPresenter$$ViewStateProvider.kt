/*
 * Supplies the finish presenter's view state: each call returns a new SpectacleFinishView$$State
 * instance.
 */
package com.lanraria.spectacle.feature.spectacle.finish

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `SpectacleFinishPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `SpectacleFinishView$$State`()
}
