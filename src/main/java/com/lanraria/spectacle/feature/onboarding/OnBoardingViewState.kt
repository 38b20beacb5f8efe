/*
 * Records every OnBoardingView call as a Moxy command, so views attached now receive it at once
 * and views attached later get it replayed. Each method builds its command, passes it to the
 * command queue through beforeApply, forwards the call to each attached view, and then reports it
 * through afterApply.
 */
package com.lanraria.spectacle.feature.onboarding

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

class `OnBoardingView$$State` : MvpViewState<OnBoardingView>(), OnBoardingView {

    override fun setPrevCarouselScreen(index: Int) {
        val command = SetPrevCarouselScreenCommand(index)
        mViewCommands.beforeApply(command)
        // With no view attached the method returns here, and the command stays only in the queue
        // filled by beforeApply.
        if (hasNotView()) return
        for (view in mViews) view.setPrevCarouselScreen(index)
        mViewCommands.afterApply(command)
    }

    override fun showScreenList(screenList: IntArray) {
        val command = ShowScreenListCommand(screenList)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in mViews) view.showScreenList(screenList)
        mViewCommands.afterApply(command)
    }

    inner class SetPrevCarouselScreenCommand(val index: Int) :
        ViewCommand<OnBoardingView>("setPrevCarouselScreen", AddToEndSingleStrategy::class.java) {
        override fun apply(view: OnBoardingView) {
            view.setPrevCarouselScreen(index)
        }
    }

    inner class ShowScreenListCommand(val screenList: IntArray) :
        ViewCommand<OnBoardingView>("showScreenList", AddToEndSingleStrategy::class.java) {
        override fun apply(view: OnBoardingView) {
            view.showScreenList(screenList)
        }
    }
}
