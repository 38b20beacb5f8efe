/*
 * Moxy view state for SettingsView, which the provider class creates. Each view method wraps its
 * arguments in a command, records it in mViewCommands, and then forwards the call to every
 * attached view. Every command uses AddToEndSingleStrategy, so the queue keeps only the latest
 * command of each kind, and a view that attaches later is replayed with the last value of each
 * call. The command is recorded before the no-view check, so calls made while no view is attached
 * are not lost.
 */
package com.lanraria.spectacle.feature.settings

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

class `SettingsView$$State` : MvpViewState<SettingsView>(), SettingsView {
    override fun showSwitchSettingsNotification(isChecked: Boolean) {
        val command: ViewCommand<SettingsView> =
            ShowSwitchSettingsNotificationCommand(isChecked)
        // Recording comes before the hasNotView check so that the command is queued for replay
        // even when no view is attached.
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        // The call goes to each attached view, not just one.
        for (mView in mViews) {
            mView.showSwitchSettingsNotification(isChecked)
        }

        // afterApply is reached only when at least one view received the call.
        mViewCommands.afterApply(command)
    }

    override fun showSwitchSettingsWifi(isChecked: Boolean) {
        val command: ViewCommand<SettingsView> =
            ShowSwitchSettingsWifiCommand(isChecked)
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (mView in mViews) {
            mView.showSwitchSettingsWifi(isChecked)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * This follows the same record, forward and finish pattern as the methods above, so a shown
     * dialog is replayed on reattach until a later showDialog replaces it.
     */
    override fun showDialog(textId: Int) {
        val command: ViewCommand<SettingsView> =
            ShowDialogCommand(textId)
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (mView in mViews) {
            mView.showDialog(textId)
        }

        mViewCommands.afterApply(command)
    }

    override fun showSizeAllSpectacles(textId: Int, sizeAllSpectacle: String) {
        val command: ViewCommand<SettingsView> =
            ShowSizeAllSpectaclesCommand(textId, sizeAllSpectacle)
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (mView in mViews) {
            mView.showSizeAllSpectacles(textId, sizeAllSpectacle)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Unlike showSizeAllSpectacles, the payload is typed Any, and it is passed through unchanged.
     */
    override fun showSizeListenedSpectacles(textId: Int, sizeAllSpectacle:Any) {
        val command: ViewCommand<SettingsView> =
            ShowSizeListenedSpectaclesCommand(textId, sizeAllSpectacle)
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (mView in mViews) {
            mView.showSizeListenedSpectacles(textId, sizeAllSpectacle)
        }

        mViewCommands.afterApply(command)
    }

    override fun disableDeleteSpectacleViews() {
        val command: ViewCommand<SettingsView> =
            DisableDeleteSpectacleViewsCommand()
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (mView in mViews) {
            mView.disableDeleteSpectacleViews()
        }

        mViewCommands.afterApply(command)
    }

    override fun disableDeleteAllListenedViews() {
        val command: ViewCommand<SettingsView> =
            DisableDeleteAllListenedViewsCommand()
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (mView in mViews) {
            mView.disableDeleteAllListenedViews()
        }

        mViewCommands.afterApply(command)
    }

    override fun disableDeleteAllSpectacleViews() {
        val command: ViewCommand<SettingsView> =
            DisableDeleteAllSpectacleViewsCommand()
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (mView in mViews) {
            mView.disableDeleteAllSpectacleViews()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The string is the command's tag. AddToEndSingleStrategy removes an earlier queued command of
     * the same kind and appends this one, so only the latest isChecked is replayed.
     */
    inner class ShowSwitchSettingsNotificationCommand(val isChecked: Boolean) : ViewCommand<SettingsView>(
        "showSwitchSettingsNotification",
        AddToEndSingleStrategy::class.java
    ) {
        /**
         * apply is what replay calls on a newly attached view, and it repeats the stored argument.
         */
        override fun apply(mvpView: SettingsView) {
            mvpView.showSwitchSettingsNotification(isChecked)
        }
    }

    inner class ShowSwitchSettingsWifiCommand(val isChecked:Boolean) : ViewCommand<SettingsView>(
        "showSwitchSettingsWifi",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: SettingsView) {
            mvpView.showSwitchSettingsWifi(isChecked)
        }
    }

    inner class ShowDialogCommand(val textId:Int) : ViewCommand<SettingsView>(
        "showDialog",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: SettingsView) {
            mvpView.showDialog(textId)
        }
    }

    /**
     * Holds the resource id and the formatted size, so a replay shows the last size computed and
     * does not measure it again.
     */
    inner class ShowSizeAllSpectaclesCommand(val textId:Int, val sizeAllSpectacle: String) : ViewCommand<SettingsView>(
        "showSizeAllSpectacles",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: SettingsView) {
            mvpView.showSizeAllSpectacles(textId, sizeAllSpectacle)
        }
    }

    inner class ShowSizeListenedSpectaclesCommand(val textId:Int, val sizeAllSpectacle: Any) : ViewCommand<SettingsView>(
        "showSizeListenedSpectacles",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: SettingsView) {
            mvpView.showSizeListenedSpectacles(textId, sizeAllSpectacle)
        }
    }

    /**
     * A command with no arguments, so repeated disabling still leaves only one queued entry.
     */
    inner class DisableDeleteSpectacleViewsCommand : ViewCommand<SettingsView>(
        "disableDeleteSpectacleViews",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: SettingsView) {
            mvpView.disableDeleteSpectacleViews()
        }
    }

    inner class DisableDeleteAllListenedViewsCommand : ViewCommand<SettingsView>(
        "disableDeleteAllListenedViews",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: SettingsView) {
            mvpView.disableDeleteAllListenedViews()
        }
    }

    inner class DisableDeleteAllSpectacleViewsCommand : ViewCommand<SettingsView>(
        "disableDeleteAllSpectacleViews",
        AddToEndSingleStrategy::class.java
    ) {
        /**
         * Like the other disable commands, this replays the disabling to a reattached view, and
         * the state has no command that enables the views again.
         */
        override fun apply(mvpView: SettingsView) {
            mvpView.disableDeleteAllSpectacleViews()
        }
    }
}
