/*
 * Returns a new AboutProjectView$$State on every call, so each request gets a fresh view state.
 */
package com.lanraria.spectacle.feature.aboutproject

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `AboutProjectPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> =
            `AboutProjectView$$State`()
}
