/*
 * Moxy view state for MainActivityView. Each view method wraps its call in a command, records it
 * in mViewCommands, forwards it to every attached view and then marks it applied. All commands use
 * AddToEndStrategy, so each call is appended and replayed in order to views that attach later.
 */
package com.lanraria.spectacle.feature.main

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy

class `MainActivityView$$State` : MvpViewState<MainActivityView>(), MainActivityView {

    override fun setLocaleApp(language: String) {
        val command =
            SetLocaleAppCommand(
                language
            )
        // The command is recorded before the early return, so a call made while no view is
        // attached is still kept for replay on attach.
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.setLocaleApp(language)
        }
        mViewCommands.afterApply(command)
    }


    /**
     * Captures the language so that a replay repeats the exact argument.
     */
    inner class SetLocaleAppCommand(val language: String) :
        ViewCommand<MainActivityView>("setLocaleApp", AddToEndStrategy::class.java) {

        override fun apply(view: MainActivityView) {
            view.setLocaleApp(language)
        }
    }

    override fun checkFirstRunLocale() {
        val command =
            CheckFirstRunLocaleCommand()
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.checkFirstRunLocale()
        }
        mViewCommands.afterApply(command)
    }

    inner class CheckFirstRunLocaleCommand :
        ViewCommand<MainActivityView>("checkFirstRunLocale", AddToEndStrategy::class.java) {

        override fun apply(view: MainActivityView) {
            view.checkFirstRunLocale()
        }
    }

    override fun hideError() {
        val command =
            HideErrorCommand()
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.hideError()
        }
        mViewCommands.afterApply(command)
    }

    /**
     * hideError takes no arguments, so the command holds no captured state.
     */
    inner class HideErrorCommand :
        ViewCommand<MainActivityView>("hideError", AddToEndStrategy::class.java) {

        override fun apply(view: MainActivityView) {
            view.hideError()
        }
    }

}
