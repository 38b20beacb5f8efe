/*
 * Contract for the settings screen, where the class-level AddToEndSingleStrategy makes the most
 * recent call of each method the one replayed to a reattached view.
 */
package com.lanraria.spectacle.feature.settings

import androidx.annotation.StringRes
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface SettingsView : MvpView {
    fun showSwitchSettingsNotification(isChecked: Boolean)

    fun showSwitchSettingsWifi(isChecked: Boolean)

    fun showDialog(@StringRes textId: Int)

    fun showSizeAllSpectacles(@StringRes textId: Int, sizeAllSpectacle:String)

    /**
     * The size argument is typed Any here, while showSizeAllSpectacles takes a String.
     */
    fun showSizeListenedSpectacles(@StringRes textId: Int, sizeAllSpectacle:Any)

    fun disableDeleteSpectacleViews()

    fun disableDeleteAllListenedViews()

    fun disableDeleteAllSpectacleViews()

}
