/*
 * Stands between the presenter and every attached RatingSpectacleView. Each call is wrapped in a
 * command object, recorded in mViewCommands, then forwarded to all views in mViews. Every command
 * carries AddToEndSingleStrategy, so a new call drops the earlier queued command of the same kind
 * and goes to the end. A view that attaches later therefore gets only the latest state of each
 * kind, replayed through the commands' apply methods. The call methods and the inner command
 * classes come in matching pairs, so a new view method needs both, with the same tag and strategy.
 */
package com.lanraria.spectacle.feature.rating

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.lanraria.spectacle.feature.spectacle.details.ErrorEnum

class `RatingSpectacleView$$State` : MvpViewState<RatingSpectacleView>(), RatingSpectacleView {
    override fun showLoading(isLoading: Boolean) {
        ShowLoadingCommand(isLoading).apply {
            // Recording comes before the view check, so the call is remembered even when no view
            // is attached. For example, showLoading(true) then showLoading(false) leaves only the
            // false command queued, so a reattached view is not stuck loading.
            mViewCommands.beforeApply(this)

            if (hasNotView()) {
                return
            }

            for (view in mViews) {
                view.showLoading(isLoading)
            }

            // afterApply runs only when views were present, because the early return skips it.
            mViewCommands.afterApply(this)
        }
    }

    override fun showError(errorType: ErrorEnum, message: String?) {
        ShowErrorCommand(errorType, message).apply {
            mViewCommands.beforeApply(this)

            if (hasNotView()) {
                return
            }

            for (view in mViews) {
                view.showError(errorType, message)
            }

            mViewCommands.afterApply(this)
        }
    }

    override fun hideError() {
        HideErrorCommand().apply {
            // hideError and showError are separate kinds, so both stay queued and replay in the
            // order of their latest calls. A hideError after a showError ends with no error shown.
            mViewCommands.beforeApply(this)

            if (hasNotView()) {
                return
            }

            for (view in mViews) {
                view.hideError()
            }

            mViewCommands.afterApply(this)
        }
    }

    override fun showRating(rating: Float) {
        ShowRatingCommand(rating).apply {
            mViewCommands.beforeApply(this)

            if (hasNotView()) {
                return
            }

            for (view in mViews) {
                view.showRating(rating)
            }

            mViewCommands.afterApply(this)
        }
    }

    override fun showDialogWithRedirectToTheStore() {
        ShowDialogWithRedirectToTheStoreCommand().apply {
            mViewCommands.beforeApply(this)

            // The command stays queued, so with no view attached it waits for the next one.
            if (hasNotView()) {
                return
            }

            for (view in mViews) {
                view.showDialogWithRedirectToTheStore()
            }

            mViewCommands.afterApply(this)
        }
    }

    override fun showDialog() {
        ShowDialogCommand().apply {
            mViewCommands.beforeApply(this)

            if (hasNotView()) {
                return
            }

            for (view in mViews) {
                view.showDialog()
            }

            mViewCommands.afterApply(this)
        }
    }


    /**
     * The tag string and strategy class passed to ViewCommand identify this command in the queue.
     * Keep them in step with the method it replays.
     */
    inner class ShowLoadingCommand(val isLoading: Boolean) : ViewCommand<RatingSpectacleView>(
            "showLoading",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: RatingSpectacleView) {
            view.showLoading(isLoading)
        }
    }

    inner class ShowErrorCommand(
            val errorType: ErrorEnum,
            val message: String?
    ) : ViewCommand<RatingSpectacleView>(
            "showError",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: RatingSpectacleView) {
            view.showError(errorType, message)
        }
    }

    inner class HideErrorCommand : ViewCommand<RatingSpectacleView>(
            "hideError",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: RatingSpectacleView) {
            view.hideError()
        }
    }

    /**
     * Stores the rating value, so a replay shows the number passed at call time, not a later one.
     */
    inner class ShowRatingCommand(val rating: Float) : ViewCommand<RatingSpectacleView>(
            "showRating",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: RatingSpectacleView) {
            view.showRating(rating)
        }
    }

    inner class ShowDialogWithRedirectToTheStoreCommand : ViewCommand<RatingSpectacleView>(
            "showDialogWithRedirectToTheStore",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: RatingSpectacleView) {
            view.showDialogWithRedirectToTheStore()
        }
    }

    /**
     * This dialog stays queued, so the low-mark dialog reappears after reattach, as the store
     * dialog does.
     */
    inner class ShowDialogCommand : ViewCommand<RatingSpectacleView>(
            "showDialog",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: RatingSpectacleView) {
            view.showDialog()
        }
    }
}
