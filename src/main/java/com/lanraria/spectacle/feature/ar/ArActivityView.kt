/*
 * Marker view contract for the AR screen; AddToEndSingleStrategy applies to any command methods it
 * declares.
 */
package com.lanraria.spectacle.feature.ar

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ArActivityView : MvpView
