/*
 * Supplies the image presenter's view state: each call returns a new ImageView$$State instance.
 */
package com.lanraria.spectacle.feature.spectacle.image

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `ImagePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `ImageView$$State`()
}
