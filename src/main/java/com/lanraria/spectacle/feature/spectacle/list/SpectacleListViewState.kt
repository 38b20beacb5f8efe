/*
 * Records calls made on SpectacleListView so that a view attaching later still receives them. Each
 * override wraps its arguments in a command object, lets the command queue record it, and then
 * forwards the call directly to every attached view. The queue keeps each command under its tag
 * according to AddToEndSingleStrategy. When a view attaches, the stored commands are replayed
 * through each command's apply with the arguments captured at call time.
 */
package com.lanraria.spectacle.feature.spectacle.list

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.lanraria.spectacle.common.Language
import com.lanraria.spectacle.model.entity.Spectacle

/**
 * Implements SpectacleListView itself, so a presenter calls it exactly as it would call the real
 * view.
 */
class `SpectacleListView$$State` : MvpViewState<SpectacleListView>(), SpectacleListView {

    /**
     * Every override below follows the same four steps: build the command, record it, forward it
     * if any view is attached, then run the after hook.
     */
    override fun showLoading(isLoading: Boolean) {
        ShowLoadingCommand(isLoading).apply {
            // beforeApply runs first, so the command is stored even with no view attached; the
            // strategy drops any earlier showLoading command, so calls with true then false leave
            // only false to replay.
            mViewCommands.beforeApply(this)
            // Because apply is inline, this return leaves showLoading itself, not just the block;
            // afterApply is then skipped, while the command stays queued for the next view.
            if (hasNotView()) return
            mViews.forEach { it.showLoading(isLoading) }
            // afterApply runs only after every attached view has received the call, letting the
            // strategy adjust the queue once delivery is done.
            mViewCommands.afterApply(this)
        }
    }

    override fun closeDrawer() {
        CloseDrawerCommand().apply {
            mViewCommands.beforeApply(this)
            if (hasNotView()) return
            mViews.forEach { it.closeDrawer() }
            mViewCommands.afterApply(this)
        }
    }

    override fun showError(message: String) {
        ShowErrorCommand(message).apply {
            mViewCommands.beforeApply(this)
            if (hasNotView()) return
            // The message is delivered now and is also kept in the command, so a view attaching
            // later shows the same text.
            mViews.forEach { it.showError(message) }
            mViewCommands.afterApply(this)
        }
    }

    override fun hideError() {
        HideErrorCommand().apply {
            mViewCommands.beforeApply(this)
            if (hasNotView()) return
            // hideError has its own tag, so it does not remove a queued showError; show then hide
            // leaves both queued, and a new view replays them in that order, ending hidden.
            mViews.forEach { it.hideError() }
            mViewCommands.afterApply(this)
        }
    }

    override fun showSpectacleList(spectacleList: List<Spectacle>) {
        ShowSpectacleListCommand(spectacleList).apply {
            mViewCommands.beforeApply(this)
            if (hasNotView()) return
            // As with errors, showSpectacleList and hideSpectacleList sit in the queue side by
            // side, and the one called last is replayed last.
            mViews.forEach { it.showSpectacleList(spectacleList) }
            mViewCommands.afterApply(this)
        }
    }

    override fun hideSpectacleList() {
        HideSpectacleListCommand().apply {
            mViewCommands.beforeApply(this)
            if (hasNotView()) return
            mViews.forEach { it.hideSpectacleList() }
            mViewCommands.afterApply(this)
        }
    }

    override fun setSwitchRussianSpectacleLanguage(language: String) {
        SetSwitchRussianSpectacleLanguageCommand(language).apply {
            mViewCommands.beforeApply(this)
            if (hasNotView()) return
            mViews.forEach { it.setSwitchRussianSpectacleLanguage(language) }
            mViewCommands.afterApply(this)
        }
    }

    override fun setSwitchAppLanguage(language: String) {
        SetSwitchAppLanguageCommand(language).apply {
            mViewCommands.beforeApply(this)
            if (hasNotView()) return
            mViews.forEach { it.setSwitchAppLanguage(language) }
            mViewCommands.afterApply(this)
        }
    }

    override fun setLanguageApp(language: Language) {
        SetLanguageAppCommand(language).apply {
            mViewCommands.beforeApply(this)
            if (hasNotView()) return
            mViews.forEach { it.setLanguageApp(language) }
            mViewCommands.afterApply(this)
        }
    }

    override fun setContainerBackgroundWhite(isWhite: Boolean) {
        SetContainerBackgroundWhiteCommand(isWhite).apply {
            mViewCommands.beforeApply(this)
            if (hasNotView()) return
            mViews.forEach { it.setContainerBackgroundWhite(isWhite) }
            mViewCommands.afterApply(this)
        }
    }

    /**
     * The strategy compares commands by this tag, so a new ShowLoadingCommand replaces only an
     * earlier ShowLoadingCommand, never a command of another type.
     */
    inner class ShowLoadingCommand(val isLoading: Boolean) : ViewCommand<SpectacleListView>("showLoading", AddToEndSingleStrategy::class.java) {

        /**
         * Runs when the queue replays to a newly attached view and uses the value stored when
         * showLoading was called.
         */
        override fun apply(view: SpectacleListView) {
            view.showLoading(isLoading)
        }
    }

    inner class CloseDrawerCommand : ViewCommand<SpectacleListView>("closeDrawer", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SpectacleListView) {
            view.closeDrawer()
        }
    }

    inner class ShowErrorCommand(val message: String) : ViewCommand<SpectacleListView>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SpectacleListView) {
            view.showError(message)
        }
    }

    inner class HideErrorCommand : ViewCommand<SpectacleListView>("hideError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SpectacleListView) {
            view.hideError()
        }
    }

    inner class ShowSpectacleListCommand(val spectacleList: List<Spectacle>) : ViewCommand<SpectacleListView>("showSpectacleList", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SpectacleListView) {
            view.showSpectacleList(spectacleList)
        }
    }

    inner class HideSpectacleListCommand : ViewCommand<SpectacleListView>("hideSpectacleList", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SpectacleListView) {
            view.hideSpectacleList()
        }
    }

    /**
     * The two switch commands carry plain strings and SetLanguageAppCommand carries a Language;
     * each has its own tag, so all three are kept in the queue independently.
     */
    inner class SetSwitchRussianSpectacleLanguageCommand(val language: String) : ViewCommand<SpectacleListView>("setSwitchRussianSpectacleLanguage", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SpectacleListView) {
            view.setSwitchRussianSpectacleLanguage(language)
        }
    }

    inner class SetSwitchAppLanguageCommand(val language: String) : ViewCommand<SpectacleListView>("setSwitchAppLanguage", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SpectacleListView) {
            view.setSwitchAppLanguage(language)
        }
    }

    inner class SetLanguageAppCommand(val language: Language) : ViewCommand<SpectacleListView>("setLanguageApp", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SpectacleListView) {
            view.setLanguageApp(language)
        }
    }

    /**
     * Like every command here, it holds only its constructor argument and replays the same call.
     */
    inner class SetContainerBackgroundWhiteCommand(val isWhite: Boolean) : ViewCommand<SpectacleListView>("setContainerBackgroundWhite", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SpectacleListView) {
            view.setContainerBackgroundWhite(isWhite)
        }
    }
}
