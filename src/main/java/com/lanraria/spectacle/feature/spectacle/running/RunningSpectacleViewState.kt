/*
 * Sits between callers and RunningSpectacleView screens. Each override wraps its arguments in a
 * ViewCommand and lets the command queue mViewCommands apply that command's strategy, then makes
 * the same call on every attached view. The queue outlives the views, so a view that attaches
 * later has the kept commands replayed in queue order and ends in the state the latest calls
 * describe. Each inner command class stores the call's arguments and a tag equal to the method
 * name, and its apply() repeats the call on one view. All commands except three use
 * AddToEndSingleStrategy; the two dialogs use SkipStrategy and startArActivity uses
 * OneExecutionStateStrategy.
 */
package com.lanraria.spectacle.feature.spectacle.running

import android.location.Location
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.lanraria.spectacle.model.entity.Chapter
import com.lanraria.spectacle.model.entity.Spectacle
import com.lanraria.spectacle.model.entity.TimeLockedImage
import com.google.android.gms.maps.model.LatLng

// Named as Moxy expects to find the view state of RunningSpectacleView
class `RunningSpectacleView$$State` : MvpViewState<RunningSpectacleView>(), RunningSpectacleView {

    /**
     * Only one ShowLoadingCommand stays queued. Calling with true and then false leaves just the
     * false one, so a view that attaches afterwards never shows the loader.
     */
    override fun showLoading(isLoading: Boolean) {
        // The command is built before the view check so that it can be queued even when no view is
        // there to take the call now.
        val command = ShowLoadingCommand(isLoading)
        // beforeApply runs the strategy against the queue. For AddToEndSingleStrategy it drops the
        // earlier command of the same class and appends this one. It must run before the early
        // return, or calls made with no view attached would be lost.
        mViewCommands.beforeApply(command)
        // With no view attached the method stops here, leaving the queued command to be replayed
        // when a view attaches; afterApply is not reached in this case.
        if (hasNotView()) return

        // mViews can hold more than one view, and each one gets the same call in turn.
        for (view: RunningSpectacleView in mViews) {
            view.showLoading(isLoading)
        }
        // afterApply lets the strategy adjust the queue once the views have run the command;
        // AddToEndSingleStrategy leaves the queued command in place.
        mViewCommands.afterApply(command)
    }

    /**
     * ShowErrorCommand and HideErrorCommand are queued separately, so replay order decides the
     * result. The calls showError("a") then hideError() replay as shown, then hidden. A later
     * showError("b") removes the first command and appends a new one, leaving hideError then
     * showError("b"), so the message ends visible.
     */
    override fun showError(message: String) {
        val command = ShowErrorCommand(message)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.showError(message)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Calling this does not remove a queued ShowErrorCommand: both are replayed, and the one
     * called last runs last.
     */
    override fun hideError() {
        val command = HideErrorCommand()
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.hideError()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Kept apart from the chapter name, so the number and the name each hold their own latest
     * value in the queue.
     */
    override fun showNumberCurrentChapter(numberCurrentChapter: Long) {
        val command = ShowNumberCurrentChapterCommand(numberCurrentChapter)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.showNumberCurrentChapter(numberCurrentChapter)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Only the last name passed is replayed to a later view, however many chapters were shown
     * before it.
     */
    override fun showNameCurrentChapter(nameCurrentChapter: String) {
        val command = ShowNameCurrentChapterCommand(nameCurrentChapter)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.showNameCurrentChapter(nameCurrentChapter)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The command keeps the list it is given, and no copy is made here. A replay therefore passes
     * that same list object.
     */
    override fun changeGalleryImageList(timeLockedImageList: List<TimeLockedImage>) {
        val command = ChangeGalleryImageListCommand(timeLockedImageList)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.changeGalleryImageList(timeLockedImageList)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * A view that attaches later receives only the most recent time value, not the earlier ones.
     */
    override fun showTimeToFinishSpectacle(time: Int) {
        val command = ShowTimeToFinishSpectacleCommand(time)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.showTimeToFinishSpectacle(time)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Takes no arguments, so every call queues an identical command; the queue still holds at most
     * one.
     */
    override fun changePointList() {
        val command = ChangePointListCommand()
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.changePointList()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The count is a Long here, while showFinishSpectacleButton and notifyAboutFinishOfSpectacle
     * take an Int.
     */
    override fun showCountChapters(count: Long) {
        val command = ShowCountChaptersCommand(count)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.showCountChapters(count)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The three audio-button commands are different classes, so all of them stay queued, ordered
     * by their last call. The calls start, play, pause, play leave start, pause, play in the
     * queue, and the replay ends on play.
     */
    override fun showAudioStartButton() {
        val command = ShowAudioStartButtonCommand()
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.showAudioStartButton()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Each call re-queues this command at the end, moving it after any earlier pause command.
     */
    override fun showAudioPlayButton() {
        val command = ShowAudioPlayButtonCommand()
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.showAudioPlayButton()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Each call likewise moves this command to the end; whichever of play and pause was called
     * later is replayed last.
     */
    override fun showAudioPauseButton() {
        val command = ShowAudioPauseButtonCommand()
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.showAudioPauseButton()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * A later call with the opposite flag replaces this command, so only the last visibility is
     * replayed.
     */
    override fun showRunningSpectacleFinish(isVisible: Boolean) {
        val command = ShowRunningSpectacleFinishCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.showRunningSpectacleFinish(isVisible)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Progress and max travel in one command, so a later view gets the pair from a single call,
     * for example 30 of 120, never a progress from one call with a max from another.
     */
    override fun setProgressAudioCurrentChapter(progress: Int, max: Int) {
        val command = SetProgressAudioCurrentChapterCommand(progress, max)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.setProgressAudioCurrentChapter(progress, max)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Each call replaces the queued command, so frequent calls do not grow the queue; only the
     * last currentSecond is replayed.
     */
    override fun changeActiveImageGalleryRecyclerView(currentSecond: Int) {
        val command = ChangeActiveImageGalleryRecyclerViewCommand(currentSecond)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.changeActiveImageGalleryRecyclerView(currentSecond)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * showArLayout, showDisabledArLayout and hideAr are separate commands that all stay queued. On
     * replay they run in the order of their last calls, so the most recent of the three runs last.
     */
    override fun showArLayout() {
        val command = ShowArLayoutCommand()
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.showArLayout()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Does not replace a queued ShowArLayoutCommand; both are replayed in the order of their last
     * calls.
     */
    override fun showDisabledArLayout() {
        val command = ShowDisabledArLayoutCommand()
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.showDisabledArLayout()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Like the two AR layout calls, this one only moves its own command to the end of the queue.
     */
    override fun hideAr() {
        val command = HideArCommand()
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.hideAr()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * This command stays queued only until a view runs it: a view that attaches later gets it if
     * none was attached when it was called, and never a second time.
     */
    override fun startArActivity() {
        val command = StartArActivityCommand()
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.startArActivity()
        }

        // With OneExecutionStateStrategy, afterApply removes the command from the queue here, once
        // the attached views have run it.
        mViewCommands.afterApply(command)
    }

    /**
     * Only the newest seconds value is kept, so a view that attaches during the countdown starts
     * from the value of the last call.
     */
    override fun showArTimerSeconds(seconds: Int) {
        val command = ShowArTimerSecondsCommand(seconds)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.showArTimerSeconds(seconds)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * showIsIAmReadyButton and changeIAmReadyButton are separate commands that both take a flag.
     * Both are replayed in the order of their last calls, so the later one decides the final
     * state.
     */
    override fun showIsIAmReadyButton(isVisible: Boolean) {
        val command = ShowIsIAmReadyButtonCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.showIsIAmReadyButton(isVisible)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Only the newest Location is kept, so a view that attaches later receives that one fix, not
     * the earlier ones.
     */
    override fun onLocationChanged(location: Location) {
        val command = OnLocationChangedCommand(location)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.onLocationChanged(location)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The Int count passed here is kept until the next call replaces it.
     */
    override fun showFinishSpectacleButton(countChapters: Int) {
        val command = ShowFinishSpectacleButtonCommand(countChapters)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.showFinishSpectacleButton(countChapters)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Queued apart from showEndSpectacleButton and showPrevNextChapterButton, so each button's
     * last flag is replayed on its own.
     */
    override fun showNextChapterButton(isVisible: Boolean) {
        val command = ShowNextChapterButtonCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.showNextChapterButton(isVisible)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Each call replaces only this button's command; other button commands in the queue stay as
     * they are.
     */
    override fun showEndSpectacleButton(isVisible: Boolean) {
        val command = ShowEndSpectacleButtonCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.showEndSpectacleButton(isVisible)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * showBottomSheetRoute and hideBottomSheet are separate commands. Calling
     * showBottomSheetRoute(true) then hideBottomSheet() keeps both, in that order. A later
     * showBottomSheetRoute call moves its command behind hideBottomSheet, so it is replayed last.
     */
    override fun showBottomSheetRoute(isVisible: Boolean) {
        val command = ShowBottomSheetRouteCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.showBottomSheetRoute(isVisible)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * With SkipStrategy, beforeApply leaves the queue unchanged. When hasNotView() is true the
     * dialog request is dropped, and no later view ever receives it.
     */
    override fun showPlayChapterByOrderPlayAlertDialog(orderChapter: Int) {
        val command = ShowPlayChapterByOrderPlayAlertDialogCommand(orderChapter)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.showPlayChapterByOrderPlayAlertDialog(orderChapter)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Nothing is queued for this dialog either, and afterApply also leaves the queue as it is.
     */
    override fun showEndSpectacleAlertDialog() {
        val command = ShowEndSpectacleAlertDialogCommand()
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.showEndSpectacleAlertDialog()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Does not remove a queued ShowBottomSheetRouteCommand; both are replayed in the order of
     * their last calls.
     */
    override fun hideBottomSheet() {
        val command = HideBottomSheetCommand()
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.hideBottomSheet()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * showFinalChapterText and clearChapterFinishText are separate commands. The calls
     * showFinalChapterText("x") then clearChapterFinishText() replay as set, then cleared; setting
     * the text again afterwards puts it last.
     */
    override fun showFinalChapterText(finalText: String) {
        val command = ShowFinalChapterTextCommand(finalText)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.showFinalChapterText(finalText)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Takes no arguments, so repeated calls keep one command. Its place in the queue follows the
     * most recent call.
     */
    override fun clearChapterFinishText() {
        val command = ClearChapterFinishTextCommand()
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.clearChapterFinishText()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Only moves this command to the end; a queued ShowIsIAmReadyButtonCommand stays and is
     * replayed too.
     */
    override fun changeIAmReadyButton(isVisible: Boolean) {
        val command = ChangeIAmReadyButtonCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.changeIAmReadyButton(isVisible)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Only the last flag is replayed to a view that attaches later.
     */
    override fun changeForwardButton(isVisible: Boolean) {
        val command = ChangeForwardButtonCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.changeForwardButton(isVisible)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Unlike the dialogs, this call stays queued. It runs again, with the last countChapters
     * passed, on every view that attaches later.
     */
    override fun notifyAboutFinishOfSpectacle(countChapters: Int) {
        val command = NotifyAboutFinishOfSpectacleCommand(countChapters)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.notifyAboutFinishOfSpectacle(countChapters)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Both numbers are kept in one command, so a replay shows a matching pair from one call, for
     * example chapter 3 of 7.
     */
    override fun showProgressCurrentSpectacle(numberCurrentChapter: Int, count: Int) {
        val command = ShowProgressCurrentSpectacleCommand(numberCurrentChapter, count)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.showProgressCurrentSpectacle(numberCurrentChapter, count)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The route list is stored as given, and only the latest list is replayed.
     */
    override fun showRouteAndMarker(routeList: List<LatLng>) {
        val command = ShowRouteAndMarkerCommand(routeList)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.showRouteAndMarker(routeList)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Only the last point is kept. Its replay order against showRouteAndMarker follows the order
     * of their last calls.
     */
    override fun moveCamera(point: LatLng) {
        val command = MoveCameraCommand(point)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.moveCamera(point)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The command holds the Spectacle object passed in, and it is replayed to later views until
     * another call replaces it.
     */
    override fun setLocalSpectacle(spectacle: Spectacle) {
        val command = SetLocalSpectacleCommand(spectacle)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.setLocalSpectacle(spectacle)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Holds the Chapter object passed in; only the last chapter set is replayed.
     */
    override fun setLocalChapter(chapter: Chapter) {
        val command = SetLocalChapterCommand(chapter)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.setLocalChapter(chapter)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The latest visibility flag is the only one a later view receives.
     */
    override fun showMapView(isVisible: Boolean) {
        val command = ShowMapViewCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.showMapView(isVisible)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Once called, this stays queued and runs on every view that attaches afterwards, since
     * nothing here removes it.
     */
    override fun activatePlayerControls() {
        val command = ActivatePlayerControlsCommand()
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.activatePlayerControls()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Kept apart from setLanguageApp, so each of the two language calls replays its own latest
     * string.
     */
    override fun setSwitchAppLanguage(language: String) {
        val command = SetSwitchAppLanguageCommand(language)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.setSwitchAppLanguage(language)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Only the last language string given here is replayed.
     */
    override fun setLanguageApp(language: String) {
        val command = SetLanguageAppCommand(language)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.setLanguageApp(language)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The last flag given is replayed to every view that attaches later.
     */
    override fun setupSpectacleLinearity(notLinear: Boolean) {
        val command = SetupSpectacleLinearityCommand(notLinear)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.setupSpectacleLinearity(notLinear)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Only the last button text passed is kept for replay.
     */
    override fun setupEndSpectacleButton(text: String) {
        val command = SetupEndSpectacleButtonCommand(text)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.setupEndSpectacleButton(text)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Replaced on each call, so only the last flag is replayed.
     */
    override fun showPrevNextChapterButton(isVisible: Boolean) {
        val command = ShowPrevNextChapterButtonCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view: RunningSpectacleView in mViews) {
            view.showPrevNextChapterButton(isVisible)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Each command class passes the method name as its tag, together with the strategy class that
     * beforeApply and afterApply use for it. Its apply() repeats the original call on one view
     * during replay.
     */
    inner class ShowPrevNextChapterButtonCommand(val isVisible: Boolean) : ViewCommand<RunningSpectacleView> ("showPrevNextChapterButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.showPrevNextChapterButton(isVisible)
    }

    inner class SetupEndSpectacleButtonCommand(val text: String) : ViewCommand<RunningSpectacleView> ("setupEndSpectacleButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.setupEndSpectacleButton(text)
    }

    inner class SetupSpectacleLinearityCommand(val notLinear: Boolean) : ViewCommand<RunningSpectacleView> ("setupSpectacleLinearity", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.setupSpectacleLinearity(notLinear)
    }

    inner class SetLanguageAppCommand(val language: String) : ViewCommand<RunningSpectacleView> ("setLanguageApp", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.setLanguageApp(language)
    }

    inner class SetSwitchAppLanguageCommand(val language: String) : ViewCommand<RunningSpectacleView> ("setSwitchAppLanguage", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.setSwitchAppLanguage(language)
    }

    /**
     * Has no fields, so every instance applies the same call.
     */
    inner class ActivatePlayerControlsCommand() : ViewCommand<RunningSpectacleView> ("activatePlayerControls", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.activatePlayerControls()
    }

    inner class ShowMapViewCommand(val isVisible: Boolean) : ViewCommand<RunningSpectacleView> ("showMapView", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.showMapView(isVisible)
    }

    inner class SetLocalChapterCommand(val chapter: Chapter) : ViewCommand<RunningSpectacleView> ("setLocalChapter", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.setLocalChapter(chapter)
    }

    inner class SetLocalSpectacleCommand(val spectacle: Spectacle) : ViewCommand<RunningSpectacleView> ("setLocalSpectacle", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.setLocalSpectacle(spectacle)
    }

    inner class MoveCameraCommand(val point: LatLng) : ViewCommand<RunningSpectacleView> ("moveCamera", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.moveCamera(point)
    }

    inner class ShowRouteAndMarkerCommand(val routeList: List<LatLng>) : ViewCommand<RunningSpectacleView> ("showRouteAndMarker", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.showRouteAndMarker(routeList)
    }

    /**
     * The two values are stored together so a replay keeps them paired.
     */
    inner class ShowProgressCurrentSpectacleCommand(val numberCurrentChapter: Int, val count: Int) : ViewCommand<RunningSpectacleView> ("showProgressCurrentSpectacle", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.showProgressCurrentSpectacle(numberCurrentChapter, count)
    }

    inner class NotifyAboutFinishOfSpectacleCommand(val countChapters: Int) : ViewCommand<RunningSpectacleView> ("notifyAboutFinishOfSpectacle", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.notifyAboutFinishOfSpectacle(countChapters)
    }

    inner class ChangeForwardButtonCommand(val isVisible: Boolean) : ViewCommand<RunningSpectacleView> ("changeForwardButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.changeForwardButton(isVisible)
    }

    inner class ChangeIAmReadyButtonCommand(val isVisible: Boolean) : ViewCommand<RunningSpectacleView> ("changeIAmReadyButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.changeIAmReadyButton(isVisible)
    }

    inner class ClearChapterFinishTextCommand() : ViewCommand<RunningSpectacleView> ("clearChapterFinishText", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.clearChapterFinishText()
    }

    inner class ShowFinalChapterTextCommand(val finalText: String) : ViewCommand<RunningSpectacleView> ("showFinalChapterText", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.showFinalChapterText(finalText)
    }

    inner class HideBottomSheetCommand() : ViewCommand<RunningSpectacleView> ("hideBottomSheet", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.hideBottomSheet()
    }

    /**
     * SkipStrategy means an instance of this class is never kept in the queue.
     */
    inner class ShowEndSpectacleAlertDialogCommand() : ViewCommand<RunningSpectacleView> ("showEndSpectacleAlertDialog", SkipStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.showEndSpectacleAlertDialog()
    }

    /**
     * The dialog's chapter order is held only for the direct call, since SkipStrategy keeps
     * nothing for replay.
     */
    inner class ShowPlayChapterByOrderPlayAlertDialogCommand(val orderChapter: Int) : ViewCommand<RunningSpectacleView> ("showPlayChapterByOrderPlayAlertDialog", SkipStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.showPlayChapterByOrderPlayAlertDialog(orderChapter)
    }

    inner class ShowBottomSheetRouteCommand(val isVisible: Boolean) : ViewCommand<RunningSpectacleView> ("showBottomSheetRoute", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.showBottomSheetRoute(isVisible)
    }

    inner class ShowEndSpectacleButtonCommand(val isVisible: Boolean) : ViewCommand<RunningSpectacleView> ("showEndSpectacleButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.showEndSpectacleButton(isVisible)
    }

    inner class ShowNextChapterButtonCommand(val isVisible: Boolean) : ViewCommand<RunningSpectacleView> ("showNextChapterButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.showNextChapterButton(isVisible)
    }

    inner class ShowFinishSpectacleButtonCommand(val countChapters: Int) : ViewCommand<RunningSpectacleView> ("showFinishSpectacleButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.showFinishSpectacleButton(countChapters)
    }

    /**
     * Holds the Location object from the last call.
     */
    inner class OnLocationChangedCommand(val location: Location) : ViewCommand<RunningSpectacleView> ("onLocationChanged", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.onLocationChanged(location)
    }

    inner class ShowIsIAmReadyButtonCommand(val isVisible: Boolean) : ViewCommand<RunningSpectacleView> ("showIsIAmReadyButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.showIsIAmReadyButton(isVisible)
    }

    inner class ShowArTimerSecondsCommand(val seconds: Int) : ViewCommand<RunningSpectacleView> ("showArTimerSeconds", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.showArTimerSeconds(seconds)
    }

    /**
     * OneExecutionStateStrategy keeps this command only until a view has run it, unlike the two
     * dialog commands, which use SkipStrategy.
     */
    inner class StartArActivityCommand() : ViewCommand<RunningSpectacleView> ("startArActivity", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.startArActivity()
    }

    inner class HideArCommand() : ViewCommand<RunningSpectacleView> ("hideAr", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.hideAr()
    }

    inner class ShowDisabledArLayoutCommand() : ViewCommand<RunningSpectacleView> ("showDisabledArLayout", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.showDisabledArLayout()
    }

    /**
     * Declared without parentheses, which works the same as the empty constructors of the other
     * command classes.
     */
    inner class ShowArLayoutCommand : ViewCommand<RunningSpectacleView> ("showArLayout", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.showArLayout()
    }

    /**
     * The stored second replaces the previous one on each call.
     */
    inner class ChangeActiveImageGalleryRecyclerViewCommand(val currentSecond: Int) : ViewCommand<RunningSpectacleView> ("changeActiveImageGalleryRecyclerView", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.changeActiveImageGalleryRecyclerView(currentSecond)
    }

    /**
     * Stores progress and max as one pair from a single call.
     */
    inner class SetProgressAudioCurrentChapterCommand(val progress: Int, val max: Int) : ViewCommand<RunningSpectacleView> ("setProgressAudioCurrentChapter", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.setProgressAudioCurrentChapter(progress, max)
    }

    inner class ShowRunningSpectacleFinishCommand(val isVisible: Boolean) : ViewCommand<RunningSpectacleView> ("showRunningSpectacleFinish", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.showRunningSpectacleFinish(isVisible)
    }

    inner class ShowAudioPauseButtonCommand() : ViewCommand<RunningSpectacleView> ("showAudioPauseButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.showAudioPauseButton()
    }

    inner class ShowAudioPlayButtonCommand() : ViewCommand<RunningSpectacleView> ("showAudioPlayButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.showAudioPlayButton()
    }

    inner class ShowAudioStartButtonCommand() : ViewCommand<RunningSpectacleView> ("showAudioStartButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.showAudioStartButton()
    }

    inner class ShowCountChaptersCommand(val count: Long) : ViewCommand<RunningSpectacleView> ("showCountChapters", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.showCountChapters(count)
    }

    /**
     * Carries no state, so a replay just repeats the call.
     */
    inner class ChangePointListCommand : ViewCommand<RunningSpectacleView> ("changePointList", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.changePointList()
    }

    inner class ShowTimeToFinishSpectacleCommand(val time: Int) : ViewCommand<RunningSpectacleView> ("showTimeToFinishSpectacle", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.showTimeToFinishSpectacle(time)
    }

    /**
     * Stores the list object it was given, with no copy made here.
     */
    inner class ChangeGalleryImageListCommand(val timeLockedImageList: List<TimeLockedImage>) : ViewCommand<RunningSpectacleView> ("changeGalleryImageList", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.changeGalleryImageList(timeLockedImageList)
    }

    inner class ShowNameCurrentChapterCommand(val nameCurrentChapter: String) : ViewCommand<RunningSpectacleView> ("showNameCurrentChapter", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.showNameCurrentChapter(nameCurrentChapter)
    }

    inner class ShowNumberCurrentChapterCommand(val numberCurrentChapter: Long) : ViewCommand<RunningSpectacleView> ("showNumberCurrentChapter", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.showNumberCurrentChapter(numberCurrentChapter)
    }

    inner class HideErrorCommand : ViewCommand<RunningSpectacleView> ("hideError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.hideError()
    }

    inner class ShowErrorCommand(val message: String) : ViewCommand<RunningSpectacleView> ("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.showError(message)
    }

    /**
     * The flag stored here is the last one passed to showLoading.
     */
    inner class ShowLoadingCommand(val isLoading: Boolean) : ViewCommand<RunningSpectacleView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RunningSpectacleView) = view.showLoading(isLoading)
    }

}
