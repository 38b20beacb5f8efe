/*
 * Records and delivers showImage calls. Each call becomes a ShowImageCommand registered in the
 * command buffer, then is run on every attached view.
 */
package com.lanraria.spectacle.feature.spectacle.image

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

class `ImageView$$State` : MvpViewState<ImageView>(), ImageView {

    inner class ShowImageCommand(val imageUrl: String) : ViewCommand<ImageView>(
        "showImage", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ImageView) {
            view.showImage(imageUrl)
        }
    }

    override fun showImage(imageUrl: String) {
        val command = ShowImageCommand(imageUrl)
        // The command is registered before delivery, so under AddToEndSingleStrategy a view
        // attached later gets the latest URL again. With no view attached, the method returns
        // after registering it.
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.showImage(imageUrl)
        }

        // This runs after delivery so the command buffer can settle the strategy's state for the
        // applied command.
        mViewCommands.afterApply(command)
    }
}
