/*
 * Gives Moxy a new MainActivityView$$State, which buffers and replays MainActivityPresenter's view
 * commands.
 */
package com.lanraria.spectacle.feature.main

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `MainActivityPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `MainActivityView$$State`()
    }
}
