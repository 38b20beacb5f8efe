/*
 * Image screen view contract. The AddToEndSingleStrategy annotation keeps only the latest
 * showImage call for replay to a view that attaches again.
 */
package com.lanraria.spectacle.feature.spectacle.image

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ImageView : MvpView {
    fun showImage(imageUrl: String)
}
