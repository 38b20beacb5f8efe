/*
 * Sits between the presenter and the attached views and logs each PromoCodeView call as a command.
 * Each method builds its command and passes it to beforeApply so the strategy can queue it. It
 * stops there if no view is attached, which keeps the command for replay. Otherwise it calls every
 * attached view, then afterApply. AddToEndSingleStrategy keeps only the newest command of a kind.
 * OneExecutionStateStrategy drops the command once it has run.
 */
package com.lanraria.spectacle.feature.promocode

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class `PromoCodeView$$State`: MvpViewState<PromoCodeView>(), PromoCodeView {

    override fun showSuccessDialog(textId: Int, spectacleName: String) {
        val command = ShowSuccessDialogCommand(textId, spectacleName)
        mViewCommands.beforeApply(command)

        // The command stays queued, so a view that attaches later still receives it.
        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.showSuccessDialog(textId, spectacleName)
        }

        mViewCommands.afterApply(command)
    }

    override fun showErrorDialog() {
        val command = ShowErrorDialogCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.showErrorDialog()
        }

        // For this one-shot command, afterApply removes it from the queue, so it won't be shown
        // again.
        mViewCommands.afterApply(command)
    }

    override fun hideKeyboard() {
        val command = HideKeyboardCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.hideKeyboard()
        }

        mViewCommands.afterApply(command)
    }



    /**
     * Keeps the text id and title, so a view that attaches again shows the same message.
     */
    inner class ShowSuccessDialogCommand(val textId: Int, val spectacleName: String)
        : ViewCommand<PromoCodeView>("showSuccessDialog", AddToEndSingleStrategy::class.java) {

        override fun apply(view: PromoCodeView) {
            view.showSuccessDialog(textId, spectacleName)
        }
    }



    inner class ShowErrorDialogCommand
        : ViewCommand<PromoCodeView>("showErrorDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(view: PromoCodeView) {
            view.showErrorDialog()
        }
    }



    inner class HideKeyboardCommand
        : ViewCommand<PromoCodeView>("hideKeyboard", AddToEndSingleStrategy::class.java) {

        override fun apply(view: PromoCodeView) {
            view.hideKeyboard()
        }
    }
}
