/*
 * Records each call the presenter makes on the spectacle details screen and forwards it to
 * whichever views are attached, so that a view attaching later can be brought up to date. Each
 * interface method wraps its arguments in a command object and passes it to mViewCommands before
 * any view is touched. It then calls the same method on every view in mViews and reports the
 * command back once it has been applied. The inner command classes carry the captured arguments
 * and a strategy. AddToEndSingleStrategy commands stay queued for replay, while SkipStrategy
 * commands reach only the views present at the moment of the call. mViewCommands and mViews come
 * from MvpViewState and are the only state shared across the methods.
 */
package com.lanraria.spectacle.feature.spectacle.details

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.lanraria.spectacle.model.entity.Spectacle
import com.lanraria.spectacle.model.entity.SpectacleDownloadProgress
import com.google.android.gms.maps.model.LatLng

/**
 * The presenter talks to this object rather than to a real view, and every method repeats the same
 * beforeApply, forward, afterApply sequence. Because the class implements SpectacleDetailsView,
 * any method added to that interface needs a matching override and command class here, or the
 * class will not compile.
 */
class `SpectacleDetailsView$$State`: MvpViewState<SpectacleDetailsView>(), SpectacleDetailsView {

    /**
     * beforeApply runs first so the command is recorded even when no view is attached. Under
     * AddToEndSingleStrategy, calling showLoading(true) and then showLoading(false) leaves only
     * the false command queued, so a reattached view sees just the final state.
     */
    override fun showLoading(isLoading: Boolean) {
        val showLoadingCommand = ShowLoadingCommand(isLoading)
        mViewCommands.beforeApply(showLoadingCommand)
        // Returning here also skips afterApply. A queued command therefore waits for replay, while
        // a SkipStrategy command, such as a bottom dialog, is lost when no view is attached.
        if (hasNotView()) return
        // mViews can hold more than one view, and each receives the same arguments in iteration
        // order.
        for (view in mViews) {
            view.showLoading(isLoading)
        }
        // afterApply lets the strategy react after the views have been updated, and it is reached
        // only when at least one view was present.
        mViewCommands.afterApply(showLoadingCommand)
    }

    /**
     * ShowErrorCommand and HideErrorCommand are separate classes, so each replaces only its own
     * kind. After showError and then hideError, both stay queued and replay in that order, leaving
     * the error hidden. A later showError removes the old error command and appends itself last,
     * so the replayed screen shows the error.
     */
    override fun showError(errorType: ErrorEnum, message: String) {
        val showErrorCommand = ShowErrorCommand(errorType, message)
        mViewCommands.beforeApply(showErrorCommand)
        if (hasNotView()) return
        for (view in mViews) {
            view.showError(errorType, message)
        }
        mViewCommands.afterApply(showErrorCommand)
    }

    override fun hideError() {
        val hideErrorCommand = HideErrorCommand()
        mViewCommands.beforeApply(hideErrorCommand)
        if (hasNotView()) return
        for (view in mViews) {
            view.hideError()
        }
        mViewCommands.afterApply(hideErrorCommand)
    }

    override fun changeEnablePrevAndNextButton(isEnabled: Boolean) {
        val changeEnablePrevAndNextButtonCommand = ChangeEnablePrevAndNextButtonCommand(isEnabled)
        mViewCommands.beforeApply(changeEnablePrevAndNextButtonCommand)
        if (hasNotView()) return
        for (view in mViews) {
            view.changeEnablePrevAndNextButton(isEnabled)
        }
        mViewCommands.afterApply(changeEnablePrevAndNextButtonCommand)
    }

    /**
     * Only the latest spectacle and authorisation flag remain queued, so a reattached view is
     * drawn with the last details shown rather than every spectacle passed through.
     */
    override fun showDetailsSpectacle(spectacle: Spectacle, isUserIsAuthorized: Boolean) {
        val showDetailsSpectacleCommand = ShowDetailsSpectacleCommand(spectacle, isUserIsAuthorized)
        mViewCommands.beforeApply(showDetailsSpectacleCommand)
        if (hasNotView()) return
        for (view in mViews) {
            view.showDetailsSpectacle(spectacle, isUserIsAuthorized)
        }
        mViewCommands.afterApply(showDetailsSpectacleCommand)
    }

    /**
     * The play, download, unzip-progress and stop buttons use four separate command classes, so
     * each keeps its own latest entry, and replay runs them in the order they were last called.
     * For example, download, stop, play gives the queue [download, stop, play]. Calling download
     * again gives [stop, play, download], so the reattached view ends on the download button.
     */
    override fun showPlaySpectacleButton(spectaclePosition: LatLng) {
        val showPlaySpectacleButtonCommand = ShowPlaySpectacleButtonCommand(spectaclePosition)
        mViewCommands.beforeApply(showPlaySpectacleButtonCommand)
        if (hasNotView()) return
        for (view in mViews) {
            view.showPlaySpectacleButton(spectaclePosition)
        }
        mViewCommands.afterApply(showPlaySpectacleButtonCommand)
    }

    /**
     * sizeFile is nullable and passed through unchanged, since this layer neither checks nor
     * formats it.
     */
    override fun showDownloadSpectacleButton(sizeFile: Long?) {
        val showDownloadSpectacleButtonCommand = ShowDownloadSpectacleButtonCommand(sizeFile)
        mViewCommands.beforeApply(showDownloadSpectacleButtonCommand)
        if (hasNotView()) return
        for (view in mViews) {
            view.showDownloadSpectacleButton(sizeFile)
        }
        mViewCommands.afterApply(showDownloadSpectacleButtonCommand)
    }

    override fun showProgressUnZipSpectacleButton() {
        val showProgressUnZipSpectacleButtonCommand = ShowProgressUnZipSpectacleButtonCommand()
        mViewCommands.beforeApply(showProgressUnZipSpectacleButtonCommand)
        if (hasNotView()) return
        for (view in mViews) {
            view.showProgressUnZipSpectacleButton()
        }
        mViewCommands.afterApply(showProgressUnZipSpectacleButtonCommand)
    }

    override fun showStopDownloadSpectacleButton() {
        val showStopDownloadSpectacleButtonCommand = ShowStopDownloadSpectacleButtonCommand()
        mViewCommands.beforeApply(showStopDownloadSpectacleButtonCommand)
        if (hasNotView()) return
        for (view in mViews) {
            view.showStopDownloadSpectacleButton()
        }
        mViewCommands.afterApply(showStopDownloadSpectacleButtonCommand)
    }

    override fun showAudioStartButton() {
        val showAudioStartButtonCommand = ShowAudioStartButtonCommand()
        mViewCommands.beforeApply(showAudioStartButtonCommand)
        if (hasNotView()) return
        for (view in mViews) {
            view.showAudioStartButton()
        }
        mViewCommands.afterApply(showAudioStartButtonCommand)
    }

    override fun showAudioPlayButton() {
        val showAudioPlayButtonCommand = ShowAudioPlayButtonCommand()
        mViewCommands.beforeApply(showAudioPlayButtonCommand)
        if (hasNotView()) return
        for (view in mViews) {
            view.showAudioPlayButton()
        }
        mViewCommands.afterApply(showAudioPlayButtonCommand)
    }

    override fun showAudioPauseButton() {
        val showAudioPauseButtonCommand = ShowAudioPauseButtonCommand()
        mViewCommands.beforeApply(showAudioPauseButtonCommand)
        if (hasNotView()) return
        for (view in mViews) {
            view.showAudioPauseButton()
        }
        mViewCommands.afterApply(showAudioPauseButtonCommand)
    }

    /**
     * Each call replaces the previous SetProgressPreviewAudioCommand, so frequent progress updates
     * never grow the queue, and a reattached view gets only the latest progress and duration pair.
     */
    override fun setProgressPreviewAudio(progress: Int, duration: Int) {
        val setProgressPreviewAudioCommand = SetProgressPreviewAudioCommand(progress, duration)
        mViewCommands.beforeApply(setProgressPreviewAudioCommand)
        if (hasNotView()) return
        for (view in mViews) {
            view.setProgressPreviewAudio(progress, duration)
        }
        mViewCommands.afterApply(setProgressPreviewAudioCommand)
    }

    override fun setPreviewAudioDuration(text: String) {
        val setPreviewAudioDurationCommand = SetPreviewAudioDurationCommand(text)
        mViewCommands.beforeApply(setPreviewAudioDurationCommand)
        if (hasNotView()) return
        for (view in mViews) {
            view.setPreviewAudioDuration(text)
        }
        mViewCommands.afterApply(setPreviewAudioDurationCommand)
    }

    /**
     * Under SkipStrategy the command is not queued, so a view attached after this call never opens
     * the navigator dialog.
     */
    override fun showOfferLaunchNavigatorBottomDialog(pointTo: LatLng, pointFrom: LatLng) {
        val showOfferLaunchNavigatorBottomDialogCommand =
            ShowOfferLaunchNavigatorBottomDialogCommand(pointTo, pointFrom)
        mViewCommands.beforeApply(showOfferLaunchNavigatorBottomDialogCommand)
        if (hasNotView()) return
        for (view in mViews) {
            view.showOfferLaunchNavigatorBottomDialog(pointTo, pointFrom)
        }
        mViewCommands.afterApply(showOfferLaunchNavigatorBottomDialogCommand)
    }

    /**
     * Same skipped behaviour as the navigator dialog: only views attached right now see this
     * dialog.
     */
    override fun showLocationProblemBottomDialog() {
        val showLocationProblemBottomDialogCommand = ShowLocationProblemBottomDialogCommand()
        mViewCommands.beforeApply(showLocationProblemBottomDialogCommand)
        if (hasNotView()) return
        for (view in mViews) {
            view.showLocationProblemBottomDialog()
        }
        mViewCommands.afterApply(showLocationProblemBottomDialogCommand)
    }

    /**
     * Showing is skipped but hiding is queued. A hide call made while no view is attached is
     * therefore kept and replayed to the next view, whereas the matching show never is.
     */
    override fun showReloadMediaSpectacleDialog() {
        val showReloadMediaSpectacleDialogCommand = ShowReloadMediaSpectacleDialogCommand()
        mViewCommands.beforeApply(showReloadMediaSpectacleDialogCommand)
        if (hasNotView()) return
        for (view in mViews) {
            view.showReloadMediaSpectacleDialog()
        }
        mViewCommands.afterApply(showReloadMediaSpectacleDialogCommand)
    }

    override fun hideReloadMediaSpectacleDialog() {
        val hideReloadMediaSpectacleDialogCommand = HideReloadMediaSpectacleDialogCommand()
        mViewCommands.beforeApply(hideReloadMediaSpectacleDialogCommand)
        if (hasNotView()) return
        for (view in mViews) {
            view.hideReloadMediaSpectacleDialog()
        }
        mViewCommands.afterApply(hideReloadMediaSpectacleDialogCommand)
    }

    /**
     * Navigation is skipped rather than queued, so a view attaching later does not re-trigger the
     * location check.
     */
    override fun goToThePlayWithLocationCheck(spectaclePosition: LatLng) {
        val goToThePlayWithLocationCheckCommand = GoToThePlayWithLocationCheckCommand(spectaclePosition)
        mViewCommands.beforeApply(goToThePlayWithLocationCheckCommand)
        if (hasNotView()) return
        for (view in mViews) {
            view.goToThePlayWithLocationCheck(spectaclePosition)
        }
        mViewCommands.afterApply(goToThePlayWithLocationCheckCommand)
    }

    /**
     * Only the newest progress command is kept for replay. It holds the same
     * SpectacleDownloadProgress instance it was given, not a copy.
     */
    override fun showDownloadProgress(progressData: SpectacleDownloadProgress) {
        val showDownloadProgressCommand = ShowDownloadProgressCommand(progressData)
        mViewCommands.beforeApply(showDownloadProgressCommand)
        if (hasNotView()) return
        for (view in mViews) {
            view.showDownloadProgress(progressData)
        }
        mViewCommands.afterApply(showDownloadProgressCommand)
    }

    inner class ShowLoadingCommand(val isLoading: Boolean): ViewCommand<SpectacleDetailsView>("showLoading",
        AddToEndSingleStrategy::class.java){
        override fun apply(view: SpectacleDetailsView) {
            view.showLoading(isLoading)
        }
    }

    inner class ShowErrorCommand(val errorType: ErrorEnum,
                                 val message: String): ViewCommand<SpectacleDetailsView>("showError",
        AddToEndSingleStrategy::class.java){
        override fun apply(view: SpectacleDetailsView) {
            view.showError(errorType, message)
        }
    }

    inner class HideErrorCommand: ViewCommand<SpectacleDetailsView>("hideError",
        AddToEndSingleStrategy::class.java){
        override fun apply(view: SpectacleDetailsView) {
            view.hideError()
        }
    }

    inner class ChangeEnablePrevAndNextButtonCommand(
        val isEnabled: Boolean): ViewCommand<SpectacleDetailsView>("changeEnablePrevAndNextButton",
        AddToEndSingleStrategy::class.java){
        override fun apply(view: SpectacleDetailsView) {
            view.changeEnablePrevAndNextButton(isEnabled)
        }
    }

    inner class ShowDetailsSpectacleCommand(
        val spectacle: Spectacle,
        val isUserIsAuthorized: Boolean): ViewCommand<SpectacleDetailsView>("showDetailsSpectacle",
        AddToEndSingleStrategy::class.java){
        override fun apply(view: SpectacleDetailsView) {
            view.showDetailsSpectacle(spectacle, isUserIsAuthorized)
        }
    }

    inner class ShowPlaySpectacleButtonCommand(
        val spectaclePosition: LatLng): ViewCommand<SpectacleDetailsView>("showPlaySpectacleButton",
        AddToEndSingleStrategy::class.java){
        override fun apply(view: SpectacleDetailsView) {
            view.showPlaySpectacleButton(spectaclePosition)
        }
    }

    inner class ShowDownloadSpectacleButtonCommand(
        val sizeFile: Long?): ViewCommand<SpectacleDetailsView>("showDownloadSpectacleButton",
        AddToEndSingleStrategy::class.java){
        override fun apply(view: SpectacleDetailsView) {
            view.showDownloadSpectacleButton(sizeFile)
        }
    }

    /**
     * Commands without arguments carry no data, so replaying one simply re-invokes the view
     * method.
     */
    inner class ShowProgressUnZipSpectacleButtonCommand():
        ViewCommand<SpectacleDetailsView>("showProgressUnZipSpectacleButton",
        AddToEndSingleStrategy::class.java){
        override fun apply(view: SpectacleDetailsView) {
            view.showProgressUnZipSpectacleButton()
        }
    }

    inner class ShowStopDownloadSpectacleButtonCommand():
        ViewCommand<SpectacleDetailsView>("showStopDownloadSpectacleButton",
        AddToEndSingleStrategy::class.java){
        override fun apply(view: SpectacleDetailsView) {
            view.showStopDownloadSpectacleButton()
        }
    }

    inner class ShowAudioStartButtonCommand():
        ViewCommand<SpectacleDetailsView>("showAudioStartButton",
        AddToEndSingleStrategy::class.java){
        override fun apply(view: SpectacleDetailsView) {
            view.showAudioStartButton()
        }
    }

    inner class ShowAudioPlayButtonCommand():
        ViewCommand<SpectacleDetailsView>("showAudioPlayButton",
        AddToEndSingleStrategy::class.java){
        override fun apply(view: SpectacleDetailsView) {
            view.showAudioPlayButton()
        }
    }

    inner class ShowAudioPauseButtonCommand():
        ViewCommand<SpectacleDetailsView>("showAudioPauseButton",
        AddToEndSingleStrategy::class.java){
        override fun apply(view: SpectacleDetailsView) {
            view.showAudioPauseButton()
        }
    }

    inner class SetProgressPreviewAudioCommand(
        val progress: Int,
        val duration: Int): ViewCommand<SpectacleDetailsView>("setProgressPreviewAudio",
        AddToEndSingleStrategy::class.java){
        override fun apply(view: SpectacleDetailsView) {
            view.setProgressPreviewAudio(progress, duration)
        }
    }

    inner class SetPreviewAudioDurationCommand(
        val text: String): ViewCommand<SpectacleDetailsView>("setPreviewAudioDuration",
        AddToEndSingleStrategy::class.java){
        override fun apply(view: SpectacleDetailsView) {
            view.setPreviewAudioDuration(text)
        }
    }

    /**
     * SkipStrategy keeps this command out of the replay queue, so replay does not reach its apply.
     * Attached views are updated by the direct loop in showOfferLaunchNavigatorBottomDialog.
     */
    inner class ShowOfferLaunchNavigatorBottomDialogCommand(
        val pointTo: LatLng,
        val pointFrom: LatLng): ViewCommand<SpectacleDetailsView>("showOfferLaunchNavigatorBottomDialog",
        SkipStrategy::class.java){
        override fun apply(view: SpectacleDetailsView) {
            view.showOfferLaunchNavigatorBottomDialog(pointTo, pointFrom)
        }
    }

    inner class ShowLocationProblemBottomDialogCommand():
        ViewCommand<SpectacleDetailsView>("showLocationProblemBottomDialog",
        SkipStrategy::class.java){
        override fun apply(view: SpectacleDetailsView) {
            view.showLocationProblemBottomDialog()
        }
    }

    inner class ShowReloadMediaSpectacleDialogCommand():
        ViewCommand<SpectacleDetailsView>("showReloadMediaSpectacleDialog",
        SkipStrategy::class.java){
        override fun apply(view: SpectacleDetailsView) {
            view.showReloadMediaSpectacleDialog()
        }
    }

    /**
     * Unlike its show counterpart, this command uses AddToEndSingleStrategy and is therefore
     * stored and replayed.
     */
    inner class HideReloadMediaSpectacleDialogCommand():
        ViewCommand<SpectacleDetailsView>("hideReloadMediaSpectacleDialog",
        AddToEndSingleStrategy::class.java){
        override fun apply(view: SpectacleDetailsView) {
            view.hideReloadMediaSpectacleDialog()
        }
    }

    inner class GoToThePlayWithLocationCheckCommand(
        val spectaclePosition: LatLng):
        ViewCommand<SpectacleDetailsView>("goToThePlayWithLocationCheck", SkipStrategy::class.java){
        override fun apply(view: SpectacleDetailsView) {
            view.goToThePlayWithLocationCheck(spectaclePosition)
        }
    }

    /**
     * Replaced on every progress call, so at most one download progress command is queued at a
     * time.
     */
    inner class ShowDownloadProgressCommand(
        val progressData: SpectacleDownloadProgress):
        ViewCommand<SpectacleDetailsView>("showDownloadProgress", AddToEndSingleStrategy::class.java){
        override fun apply(view: SpectacleDetailsView) {
            view.showDownloadProgress(progressData)
        }
    }

}
