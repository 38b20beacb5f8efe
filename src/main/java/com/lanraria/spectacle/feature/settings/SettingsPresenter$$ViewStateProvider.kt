package com.lanraria.spectacle.feature.settings

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

// Moxy locates this provider by its generated class name
class `SettingsPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call returns a new, empty command queue for this presenter's view state.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `SettingsView$$State`()
    }
}
