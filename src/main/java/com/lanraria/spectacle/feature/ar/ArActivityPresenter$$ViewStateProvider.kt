/*
 * Supplies Moxy with a fresh ArActivityView$$State, the object through which ArActivityPresenter's
 * view commands pass.
 */
package com.lanraria.spectacle.feature.ar

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `ArActivityPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ArActivityView$$State`()
    }
}
