/*
 * Gives Moxy a fresh view state object for SpectacleListPresenter, which keeps commands sent to
 * the view and replays them on attach.
 */
package com.lanraria.spectacle.feature.spectacle.list

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

// Moxy looks this class up by name
class `SpectacleListPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `SpectacleListView$$State`()
}
