/*
 * Gives Moxy a new PromoCodeView$$State each time one is asked for.
 */
package com.lanraria.spectacle.feature.promocode

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `PromoCodePresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `PromoCodeView$$State`()
    }
}
