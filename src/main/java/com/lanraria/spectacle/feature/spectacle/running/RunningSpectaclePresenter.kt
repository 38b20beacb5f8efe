package com.lanraria.spectacle.feature.spectacle.running

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.CountDownTimer
import android.os.IBinder
import android.os.RemoteException
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.lanraria.spectacle.App
import com.lanraria.spectacle.common.AboutProjectScreen
import com.lanraria.spectacle.common.ImageScreen
import com.lanraria.spectacle.common.Language
import com.lanraria.spectacle.common.ScreenEventAnalytics
import com.lanraria.spectacle.common.SendLetterToTheSupport
import com.lanraria.spectacle.common.SettingsScreen
import com.lanraria.spectacle.common.SpectacleFinishScreen
import com.lanraria.spectacle.common.SpectacleListScreen
import com.lanraria.spectacle.common.calculateDistanceInMeter
import com.lanraria.spectacle.feature.player.IPlayerService
import com.lanraria.spectacle.feature.player.PlayerService
import com.lanraria.spectacle.feature.settings.SettingsProvider
import com.lanraria.spectacle.model.entity.Chapter
import com.lanraria.spectacle.model.entity.Spectacle
import com.lanraria.spectacle.model.interactor.AnalyticsInteractor
import com.lanraria.spectacle.model.interactor.CacheInteractor
import com.lanraria.spectacle.model.interactor.GeoInteractor
import com.lanraria.spectacle.model.interactor.SpectacleInteractor
import com.lanraria.spectacle.model.network.AuthErrorHandler
import com.lanraria.spectacle.model.network.TokenProvider
import com.lanraria.spectacle.provider.ServicesProvider
import com.lanraria.spectacle.provider.SystemProvider
import com.google.android.gms.maps.model.LatLng
import io.reactivex.disposables.Disposable
import ru.terrakok.cicerone.Router
import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean

/**
 * All UI output goes through Moxy's viewState, so commands can be issued from streams and service
 * callbacks even while no view is attached.
 */
@InjectViewState
class RunningSpectaclePresenter(
    private val spectacleId: Long,
    private val router: Router,
    private val spectacleInteractor: SpectacleInteractor,
    private val authErrorHandler: AuthErrorHandler,
    private val cacheInteractor: CacheInteractor,
    private val geoInteractor: GeoInteractor,
    private val tokenProvider: TokenProvider,
    private val analyticsInteractor: AnalyticsInteractor,
    internal val servicesProvider: ServicesProvider,
    private val settingsProvider: SettingsProvider,
    private val systemProvider: SystemProvider
) : MvpPresenter<RunningSpectacleView>() {

    /**
     * Assigned only by loadSpectacleDetails, so onDestroy's dispose needs onFirstViewAttach to
     * have run.
     */
    private lateinit var loadSpectacleDetailsDisposable: Disposable
    /**
     * Each call to getCurrentPosition overwrites this with the newest subscription.
     */
    private var getCurrentLocationDisposable: Disposable? = null

    /**
     * Camera target for the current chapter, rebuilt from position[0] as latitude and position[1]
     * as longitude whenever the current chapter changes.
     */
    private lateinit var currentChapterPosition: LatLng
    /**
     * Latest fix from the location stream; null until the first fix arrives, and while null the
     * first distance check after a chapter ends is skipped.
     */
    private var currentLocationPoint: LatLng? = null
    /**
     * Set only when a chapter ends and the next chapter's point is 35 m or more away; while
     * non-null, every location fix measures the distance to it. startNextChapter and
     * startPrevChapter clear it.
     */
    private var nextChapterLocationPoint: LatLng? = null

    /**
     * Null until buildTimer runs; stopTimer and startTimer do nothing while it is null.
     */
    private var arTimer: CountDownTimer? = null

    /**
     * Remaining audio in seconds, shown in whole minutes by integer division, so 725 s shows as
     * 12.
     */
    private var timeLeftSeconds = 0
    /**
     * startPrevChapter reads it: below 5 it steps back one chapter, otherwise it restarts the
     * current one.
     */
    var currentSecond = 0

    /**
     * Chooses the branch in rewindCurrentChapter.
     */
    var isCurrentChapterFinish = false
    var isArStartDisabled = false
    var isArTimerWorks = false

    /**
     * Guards onFirstViewAttach against a second location subscription; set on subscribe, cleared
     * on stream error, at the end of the spectacle and in onDestroy.
     */
    private var isGetCurrentLocationSubscribe = false
    /**
     * Being a LinkedHashSet, it keeps chapters in the order they first came in range and, by
     * Chapter equality, holds each one once even when repeated fixes fall inside its radius.
     */
    internal var notLinearChaptersQueue = LinkedHashSet<Chapter>()

    /**
     * lateinit until the details load succeeds; any method reading it earlier throws
     * UninitializedPropertyAccessException, which is why the location callback checks
     * isInitialized.
     */
    internal lateinit var localSpectacle: Spectacle
    internal lateinit var currentLocalChapter: Chapter
    internal var currentLocalChapterIsFinished = false

    private var changeUserNameDisposable: Disposable? = null
    /**
     * Set by runFinalChapter; when the last chapter starts after that, the route sheet and
     * prev/next buttons are hidden.
     */
    private var isClickEndButton = false
    /**
     * Serializes the body of each location fix, which reads and writes the chapter state.
     */
    private val lock = Any()

    /**
     * Cancels any running AR countdown before showing the disabled layout.
     */
    fun disableArStart() {
        stopTimer()
        viewState.showDisabledArLayout()
        isArStartDisabled = true
    }

    fun stopTimer() {
        arTimer?.let {
            it.cancel()
            setIsArTimerWorks(false)
        }
    }

    fun startTimer() {
        arTimer?.let {
            it.start()
            setIsArTimerWorks(true)
        }
    }

    /**
     * Converts seconds for the countdown, e.g. 10 gives 10000 ms total with a tick every 1000 ms.
     * It only builds the timer; startTimer starts it.
     */
    fun buildTimer(secondsInFuture: Int) {
        arTimer = RunningSpectaclePresenterArTimer(this, secondsInFuture, (secondsInFuture * 1000).toLong(), 1000)
    }

    /**
     * The flag is set as soon as bindService is called, before the connection arrives. Until
     * onServiceConnected runs, playerService is null and every player call in this class is
     * skipped by the safe call.
     */
    private fun setupPlayer() {
        App.instance.bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE)
        isPlayerServiceBound.set(true)
    }

    /**
     * The flag lets both the end of the spectacle and onDestroy call this without a second
     * unbindService, which Android rejects for a connection it no longer holds.
     */
    private fun destroyPlayerService() {
        if (isPlayerServiceBound.get()) {
            App.instance.unbindService(serviceConnection)
            isPlayerServiceBound.set(false)
        }
    }

    /**
     * Binding comes first so the service has the most time to connect before a chapter starts. The
     * location subscription is made only if none is active.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        setupPlayer()
        if (isGetCurrentLocationSubscribe.not())
            getCurrentPosition()
        viewState.showAudioStartButton()
        loadSpectacleDetails()
        analyticsInteractor.launchSpectacle(spectacleId)
        changeSwitchLanguage()
    }

    /**
     * Only this disposable is tied to the view; the others last until onDestroy.
     */
    override fun detachView(view: RunningSpectacleView?) {
        changeUserNameDisposable?.dispose()
        super.detachView(view)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Relies on onFirstViewAttach having assigned this. The load is made only once, so it
        // runs on while the view is away and is ended only here.
        loadSpectacleDetailsDisposable.dispose()
        // The stop is sent while the service is still bound; the callback is unregistered and the
        // service unbound only after it.
        stopPlayer()
        playerService?.unregisterCallback(playerServiceCallback, TAG_FOR_COOKIE_SERVICE_CALL_BACK)
        destroyPlayerService()
        getCurrentLocationDisposable?.dispose()
        isGetCurrentLocationSubscribe = false
        notLinearChaptersQueue.clear()
    }

    fun goToImageScreen(imageUrl: String) {
        router.navigateTo(ImageScreen(imageUrl))
    }

    /**
     * replaceScreen swaps this screen out, so going back from the finish screen does not return
     * here.
     */
    fun goToSpectacleFinishScreen() {
        router.replaceScreen(SpectacleFinishScreen(spectacleId))
    }

    /**
     * Pops the stack back to the existing spectacle list rather than pushing a new one.
     */
    fun goToSpectacleListScreen() {
        router.backTo(SpectacleListScreen)
    }

    /**
     * Called when the current chapter's audio ends. It marks the chapter finished, reports it and
     * updates the remaining time. It then either auto-starts the next chapter, waits for the
     * button or proximity to the next point, or, if no chapter follows, ends tracking and shows
     * the finish button.
     */
    fun currentLocalChapterIsFinished() {
        currentLocalChapter.isFinish = true
        setIsArTimerWorks(false)
        setIsArStartDisabled(false)

        analyticsInteractor.chapterEnded(
            spectacleId,
            currentLocalChapter.order,
            currentLocalChapter.durationAudio
        )

        // e.g. 900 s left and a 300 s chapter leave 600 s, shown as 10 min.
        timeLeftSeconds -= currentLocalChapter.durationAudio
        viewState.showTimeToFinishSpectacle(timeLeftSeconds / 60)

        Timber.tag("CHAPTER_IS_FINISHED_LOG")
            .i("Глава ${currentLocalChapter.order} ${currentLocalChapter.name} завершена")

        // The chapter is matched by order, so the list entry is updated even when it is not the
        // same object as currentLocalChapter.
        localSpectacle.chapters.firstOrNull {
            it.order == currentLocalChapter.order
        }?.let {
            it.isFinish = true
            viewState.changePointList()
        }

        // Null when the current chapter is the last one or is not found in the chapter list.
        val nextChapter = getNextChapter()
        if (nextChapter != null) {
            if (nextChapter.shouldStartImmediately) {
                Timber.tag("CHAPTER_IS_FINISHED_LOG")
                    .i("\nСледующая глава стартует автоматом - ${nextChapter.order} ${nextChapter.name}")
                if (setNextChaptersAsCurrentChapter()) {
                    showInfoCurrentChapter()
                    startCurrentChapter()
                }
            } else {
                analyticsInteractor.geocheckActive(spectacleId, currentLocalChapter.order)
                viewState.showIsIAmReadyButton(true)
                viewState.showFinalChapterText(currentLocalChapter.finalText ?: "")
                // The current chapter has not changed since the call above, so this yields the
                // same chapter.
                getNextChapter()?.let { chapter ->
                    if (chapter.position.isEmpty().not() && currentLocationPoint != null) {
                        val nextLocationPoint = LatLng(
                            chapter.position[0],
                            chapter.position[1]
                        )
                        val distance = calculateDistanceInMeter(
                            nextLocationPoint,
                            currentLocationPoint!!
                        )
                        Timber.tag("CHAPTER_IS_FINISHED_LOG")
                            .i(
                                "Для старта следующей главы: ${chapter.order} ${chapter.name} ждём " +
                                    "нажатия кнопки 'Я готов'. Или пока расстояние между девайсом и " +
                                    "следующей главой не станет равным 35 м"
                            )

                        Timber.tag("CHAPTER_IS_FINISHED_LOG").i(
                            "\nПЕРВАЯ ПРОВЕРКА: Расстояние " +
                                "до следующей главы = $distance м. \nТекущее местоположение: " +
                                "${currentLocationPoint?.latitude} " +
                                "${currentLocationPoint?.longitude}"
                        )

                        // Strictly under 35 m, e.g. 20 m starts at once, while 50 m stores the
                        // point for the location stream to check.
                        if (distance < 35) {
                            analyticsInteractor.geocheckSuccess(
                                spectacleId,
                                currentLocalChapter.order
                            )
                            Timber.tag("CHAPTER_IS_FINISHED_LOG").i(
                                "\nМы попали в радиус следующей главы " +
                                    "${chapter.order} ${chapter.name}. Стартуем ее по геопозиции"
                            )
                            // false, so the start is counted as a geocheck success and not logged
                            // as skipped.
                            startNextChapter(false)
                        } else {
                            nextChapterLocationPoint = nextLocationPoint
                        }
                    }
                }
            }
        } else {
            // No chapter follows: location tracking ends and the player is unbound here, before
            // onDestroy.
            getCurrentLocationDisposable?.dispose()
            isGetCurrentLocationSubscribe = false
            destroyPlayerService()
            viewState.showFinalChapterText(currentLocalChapter.finalText ?: "")
            viewState.showFinishSpectacleButton(localSpectacle.chapters.size)
        }
    }

    /**
     * Subscribes to location fixes and handles each under the lock. It fills the non-linear queue,
     * tells the view about moves and may start the next chapter by proximity. A stream error only
     * resets the subscription state.
     */
    fun getCurrentPosition() {
        getCurrentLocationDisposable = geoInteractor.trackLocation()
            .doOnSubscribe { isGetCurrentLocationSubscribe = true }
            .subscribe({ location ->
                synchronized(lock) {
                    val currentLocation = LatLng(location.latitude, location.longitude)

                    // Fixes may arrive before the details load, so the spectacle check guards the
                    // lateinit access.
                    if (this::localSpectacle.isInitialized && localSpectacle.isNotLinear) {
                        localSpectacle.chapters.forEach { chapter ->
                            val chapterPosition = LatLng(
                                chapter.position[0],
                                chapter.position[1]
                            )
                            // The elvis binds tighter than the comparison, so a null gpsRadius
                            // compares against 0 and no chapter can be queued.
                            if (calculateDistanceInMeter(chapterPosition, currentLocation) < localSpectacle.gpsRadius ?: 0) {
                                notLinearChaptersQueue.add(chapter)
                            }
                            // The button shows whenever any queued chapter is still unlistened.
                            val orderNotListenedChaptersList = notLinearChaptersQueue.filter {
                                it.isListened.not()
                            }
                            viewState.showNextChapterButton(orderNotListenedChaptersList.isNotEmpty())
                        }
                    }

                    // LatLng compares by value, so a fix at the same coordinates does not notify
                    // the view.
                    if (currentLocationPoint != currentLocation) {
                        viewState.onLocationChanged(location)
                    }

                    currentLocationPoint = currentLocation

                    // Present only while waiting for the next chapter after a finished one.
                    nextChapterLocationPoint?.let { nextLocationPoint ->
                        val distance = calculateDistanceInMeter(nextLocationPoint, currentLocation)
                        Timber.tag("CHAPTER_IS_FINISHED_LOG")
                            .i("Для воспроизведения следующей главы ждём нажатия кнопки 'Я готов'. " +
                                    "Или пока расстояние между девайсом и следующей главой " +
                                    "не станет равным 35 м")
                        Timber.tag("CHAPTER_IS_FINISHED_LOG").i(
                            "Расстояние = $distance м. ${location.latitude} ${location.longitude}"
                        )
                        if (distance < 35) {
                            analyticsInteractor.geocheckSuccess(
                                spectacleId,
                                currentLocalChapter.order
                            )
                            Timber.tag("CHAPTER_IS_FINISHED_LOG").i(
                                "Мы попали в радиус следующей главы. Стартуем ее по геопозиции."
                            )
                            // startNextChapter clears nextChapterLocationPoint, so later fixes
                            // inside the radius do not start it again.
                            startNextChapter(false)
                        }
                    }
                }
            }, {
                // The failed stream is dropped and the flag cleared; tracking resumes only if
                // getCurrentPosition is called again.
                getCurrentLocationDisposable?.dispose()
                isGetCurrentLocationSubscribe = false
            })
    }

    private fun setIsArTimerWorks(isWorks: Boolean) {
        isArTimerWorks = isWorks
    }

    fun setIsArStartDisabled(isDisabled: Boolean) {
        isArStartDisabled = isDisabled
    }

    /**
     * Starts the audio of currentLocalChapter: AR state is reset and the AR view hidden, the
     * service is told to play, and the end button and non-linear controls are set up for this
     * chapter.
     */
    fun startCurrentChapter() {
        setIsArTimerWorks(false)
        setIsArStartDisabled(false)

        viewState.hideAr()
        stopTimer()

        playerService?.startChapter(spectacleId, localSpectacle.name, currentLocalChapter)
        viewState.showIsIAmReadyButton(false)
        viewState.showAudioPauseButton()
        viewState.showEndSpectacleButton(localSpectacle.showEndButton)

        if (localSpectacle.showEndButton) {
            // Any app language other than the Russian value gets the English label.
            val endButtonText =
                if (systemProvider.appLanguage == Language.RUSSIAN.value) localSpectacle.ruButtonText
                else localSpectacle.engButtonText
            viewState.setupEndSpectacleButton(endButtonText.toString())
            // The end button is never shown on the last chapter.
            if (currentLocalChapter == localSpectacle.chapters.last()) {
                viewState.showEndSpectacleButton(false)
                if (isClickEndButton) {
                    viewState.showBottomSheetRoute(false)
                    viewState.showPrevNextChapterButton(false)
                }
            }
        }

        if (localSpectacle.isNotLinear) {
            // On the last chapter of a non-linear spectacle the route sheet is hidden; otherwise
            // the next button follows the queue.
            if (currentLocalChapter == localSpectacle.chapters.last()) {
                viewState.showBottomSheetRoute(false)
            } else {
                val orderNotListenedChaptersList = notLinearChaptersQueue.filter {
                    it.isListened.not()
                }
                viewState.showNextChapterButton(orderNotListenedChaptersList.isNotEmpty())
            }
        }
    }

    /**
     * Resumes through the service's action mechanism and updates the controls to match.
     */
    fun playCurrentChapter() {
        playerService?.handleAction(ServicesProvider.ACTION_PLAY)
        viewState.showIsIAmReadyButton(false)
        viewState.showAudioPauseButton()
    }

    fun pauseCurrentChapter() {
        playerService?.handleAction(ServicesProvider.ACTION_PAUSE)
        viewState.showAudioPlayButton()
    }

    fun stopPlayer() {
        playerService?.handleAction(ServicesProvider.ACTION_STOP)
    }

    /**
     * Resets the finish-related controls. If the chapter has ended, it restarts the chapter and,
     * after a 500 ms pause, seeks to its duration minus 15000 ms (e.g. 180000 gives 165000).
     * Otherwise it seeks by -15000.
     */
    fun rewindCurrentChapter() {
        viewState.changeIAmReadyButton(false)
        viewState.changeForwardButton(true)
        viewState.clearChapterFinishText()

        if (isCurrentChapterFinish) {
            stopPlayer()
            startCurrentChapter()
            Thread.sleep(500)
            playerService?.seekToMilliSeconds(durationCurrentFinishChapter - 15000)
            Timber.i("player Старт чаптера сначала и перемотка на (duration - 15 c.)")
        } else {
            playerService?.seekToMilliSeconds(-15000)
            Timber.i("player Обычная отмотка назад")
        }
    }

    fun forwardCurrentChapter() {
        playerService?.seekToMilliSeconds(15000)
    }

    /**
     * Ignored while currentTimeCountSeconds still holds -1, i.e. before any playback time has been
     * recorded.
     */
    fun seekTo(countMilliSeconds: Int) {
        if (currentTimeCountSeconds != DEFAULT_CURRENT_TIME_SECONDS_VALUE)
            playerService?.seekTo(countMilliSeconds)
    }

    /**
     * Mirrors a player's back button: in the first 5 seconds it moves to the previous chapter,
     * otherwise it restarts the current one. On the first chapter, an early press does nothing.
     */
    fun startPrevChapter() {
        if (currentSecond < 5) {
            viewState.showIsIAmReadyButton(false)
            nextChapterLocationPoint = null
            if (setPrevChaptersAsCurrentChapter()) {
                showInfoCurrentChapter()
                startCurrentChapter()
            }
        } else {
            startCurrentChapter()
        }
    }

    /**
     * A start by location passes false: the geocheck succeeded rather than being skipped.
     */
    fun startNextChapter(isGeocheckSkipped: Boolean = true) {
        // currentLocalChapter is still the finished chapter here, so the report names the chapter
        // whose geocheck was skipped.
        if (isGeocheckSkipped) analyticsInteractor.geocheckSkipped(spectacleId, currentLocalChapter.order)
        viewState.showIsIAmReadyButton(false)
        nextChapterLocationPoint = null
        if (setNextChaptersAsCurrentChapter()) {
            showInfoCurrentChapter()
            startCurrentChapter()
        }
    }

    fun goToAboutProject() {
        router.navigateTo(AboutProjectScreen(spectacleId, true))
    }

    fun goToSupport() {
        router.navigateTo(SendLetterToTheSupport)
    }

    fun goToSettings() {
        router.navigateTo(SettingsScreen(spectacleId, true))
    }

    /**
     * Reports the playback second reached, or 0 when no time has been recorded yet.
     */
    fun analyticsSpectacleInterrupted() {
        if (currentTimeCountSeconds != DEFAULT_CURRENT_TIME_SECONDS_VALUE) {
            analyticsInteractor.spectacleInterrupted(
                spectacleId,
                currentLocalChapter.order,
                currentTimeCountSeconds
            )
        } else {
            analyticsInteractor.spectacleInterrupted(spectacleId, currentLocalChapter.order, 0)
        }
    }

    fun sendScreenStatisticEvent() {
        analyticsInteractor.screenOpened(
            ScreenEventAnalytics.SPECTACLE_RUNNING,
            getAppLanguage()
        )
    }

    /**
     * Fetches the spectacle once and then sets up all chapter state from the result. The loading
     * indicator brackets the request, and a failure goes to the auth handler and an error view.
     */
    private fun loadSpectacleDetails() {
        loadSpectacleDetailsDisposable = spectacleInteractor.getSpectacleDetails(spectacleId)
            .doOnSubscribe {
                viewState.hideError()
                viewState.showLoading(true)
            }
            .doAfterTerminate { viewState.showLoading(false) }
            .subscribe(
                { spectacle ->

                    localSpectacle = cacheInteractor.getLocalSpectacle(spectacle.copy(spectacleId))

                    // The first chapter always starts as current; first() throws if the spectacle
                    // has no chapters.
                    currentLocalChapter = localSpectacle.chapters.first()
                    localSpectacle.chapters.first().isCurrent = true
                    viewState.changePointList()
                    currentChapterPosition = LatLng(
                        currentLocalChapter.position[0],
                        currentLocalChapter.position[1]
                    )
                    viewState.setLocalSpectacle(localSpectacle)
                    spectacle.withoutCard?.let {
                        viewState.showMapView(!it)
                    }

                    // Linearity and withoutCard come from the fetched spectacle, while chapter
                    // data comes from the local one.
                    viewState.setupSpectacleLinearity(spectacle.isNotLinear)
                    viewState.setLocalChapter(currentLocalChapter)
                    viewState.showCountChapters(localSpectacle.chapters.size.toLong())
                    viewState.showRouteAndMarker(localSpectacle.chapterPoints)
                    showInfoCurrentChapter()
                    viewState.moveCamera(currentChapterPosition)
                    // Overrides the per-chapter sum that showInfoCurrentChapter computed just
                    // above with the spectacle's own durationAudio.
                    timeLeftSeconds = spectacle.durationAudio
                    viewState.showTimeToFinishSpectacle(timeLeftSeconds / 60)
                    viewState.activatePlayerControls()
                },
                {
                    authErrorHandler.proceed(it)
                    viewState.showError(it.message ?: "")
                })
    }

    /**
     * Asks for confirmation only when the chosen order differs from the current chapter's.
     */
    fun showChapterByOrderAsCurrentChapterShowDialog(order: Int) {
        val chapterByOrder = localSpectacle.chapters.firstOrNull { it.order.toInt() == order }

        chapterByOrder?.let { chapter ->
            if (chapter.order != currentLocalChapter.order)
                viewState.showPlayChapterByOrderPlayAlertDialog(order)
        }
    }

    fun onEndNotLinearSpectacleClick() {
        viewState.showEndSpectacleAlertDialog()
    }

    fun runFinalChapter() {
        isClickEndButton = true
        // Jumps to the chapter at the end of the list, using its order.
        setChapterByOrderAsCurrentChapterAndPlay(localSpectacle.chapters.last().order.toInt())
    }

    /**
     * Jumps to any chapter by order. The index of the old current chapter is taken before
     * switching so its isCurrent flag can be cleared. Every chapter with a lower order is marked
     * finished, e.g. order 3 marks 1 and 2 finished and 3 onward unfinished. Choosing the current
     * order does nothing except hide the bottom sheet.
     */
    fun setChapterByOrderAsCurrentChapterAndPlay(order: Int) {
        viewState.hideBottomSheet()
        val index = localSpectacle.chapters.indexOf(currentLocalChapter)
        val chapterByOrder = localSpectacle.chapters.firstOrNull { it.order.toInt() == order }
        chapterByOrder?.let { chapter ->
            if (currentLocalChapter.order.toInt() != order) {

                localSpectacle.chapters[index].isCurrent = false
                chapter.isCurrent = true

                currentLocalChapter = chapter
                viewState.setLocalChapter(currentLocalChapter)
                startCurrentChapter()

                showInfoCurrentChapter()
                localSpectacle.chapters.map {
                    it.isFinish = it.order < order
                }
                viewState.setLocalSpectacle(localSpectacle)
                currentChapterPosition = LatLng(
                    currentLocalChapter.position[0],
                    currentLocalChapter.position[1]
                )
                viewState.moveCamera(currentChapterPosition)
            }
        }
    }

    /**
     * Succeeds only from index 1 upward; on the first chapter, or when the current chapter is not
     * in the list, it returns false and nothing changes.
     */
    private fun setPrevChaptersAsCurrentChapter(): Boolean {
        val currentIndex = localSpectacle.chapters.indexOf(currentLocalChapter)

        return if (currentIndex in 1 until localSpectacle.chapters.size) {
            localSpectacle.chapters[currentIndex].isCurrent = false
            localSpectacle.chapters[currentIndex - 1].isCurrent = true
            currentLocalChapter = localSpectacle.chapters[currentIndex - 1]

            viewState.setLocalChapter(currentLocalChapter)
            viewState.changePointList()

            currentChapterPosition = LatLng(
                currentLocalChapter.position[0],
                currentLocalChapter.position[1]
            )

            viewState.moveCamera(currentChapterPosition)

            localSpectacle.chapters.map {
                it.isFinish = it.order < currentLocalChapter.order
            }

            viewState.setLocalSpectacle(localSpectacle)

            true
        } else {
            false
        }
    }

    private fun getNextChapter(): Chapter? {
        val currentIndex = localSpectacle.chapters.indexOf(currentLocalChapter)

        // Valid for index 0 through size-2; for the last chapter or an index of -1, there is no
        // next chapter.
        return if (currentIndex in 0 until localSpectacle.chapters.size - 1) {
            localSpectacle.chapters[currentIndex + 1]
        } else {
            null
        }
    }

    /**
     * Moves the isCurrent flags one step forward. In linear mode the next list entry becomes
     * current. In non-linear mode the first unlistened queued chapter becomes current and is
     * marked listened. With no unlistened chapter only the button is hidden and the current
     * chapter is kept. Returns false, changing nothing, at the end of the list.
     */
    private fun setNextChaptersAsCurrentChapter(): Boolean {
        val currentIndex = localSpectacle.chapters.indexOf(currentLocalChapter)

        if (currentIndex in 0 until localSpectacle.chapters.size - 1) {
            localSpectacle.chapters[currentIndex].isCurrent = false
            localSpectacle.chapters[currentIndex + 1].isCurrent = true
            viewState.changePointList()

            if (localSpectacle.isNotLinear) {
                val orderNotListenedChaptersList = notLinearChaptersQueue.filter {
                    it.isListened.not()
                }
                if (orderNotListenedChaptersList.isEmpty()) {
                    viewState.showNextChapterButton(false)
                } else {
                    viewState.showNextChapterButton(true)

                    currentLocalChapter = orderNotListenedChaptersList.first()
                    currentLocalChapter.isListened = true
                }
            } else {
                currentLocalChapter = localSpectacle.chapters[currentIndex + 1]
            }
            viewState.setLocalChapter(currentLocalChapter)
            localSpectacle.chapters.map {
                it.isFinish = it.order < currentLocalChapter.order
            }
            viewState.setLocalSpectacle(localSpectacle)
            currentChapterPosition = LatLng(
                currentLocalChapter.position[0],
                currentLocalChapter.position[1]
            )

            viewState.moveCamera(currentChapterPosition)

            return true
        }
        return false
    }

    /**
     * Shows the current chapter's details and recomputes the remaining time as the sum of
     * durations from the current chapter to the end. With 5 chapters and index 2, takeLast(3) sums
     * indices 2, 3 and 4.
     */
    private fun showInfoCurrentChapter() {
        viewState.showFinalChapterText("")

        viewState.showNumberCurrentChapter(currentLocalChapter.order)
        viewState.showNameCurrentChapter(currentLocalChapter.name)
        viewState.showProgressCurrentSpectacle(
            currentLocalChapter.order.toInt(),
            localSpectacle.chapters.size
        )
        viewState.changeGalleryImageList(currentLocalChapter.images)

        val numberFinishedChapter =
            localSpectacle.chapters.size - localSpectacle.chapters.indexOf(currentLocalChapter)
        timeLeftSeconds = 0

        val finishedChapters = localSpectacle.chapters.takeLast(numberFinishedChapter)
        for (chapter in finishedChapters) {
            timeLeftSeconds += chapter.durationAudio
        }

        viewState.showTimeToFinishSpectacle(timeLeftSeconds / 60)
    }

    fun changeSwitchLanguage() {
        // An unset language is sent to the view as an empty string.
        viewState.setSwitchAppLanguage(systemProvider.appLanguage ?: "")
    }

    fun getAppLanguage(): String {
        // Falls back to the Ukrainian value when no language is set.
        return systemProvider.appLanguage ?: Language.UKRAINE.value
    }

    fun setLanguage(lang: Language) {
        // Setting the already active language does not notify the view.
        if (systemProvider.appLanguage == lang.value)
            return

        systemProvider.appLanguage = lang.value
        viewState.setLanguageApp(lang.value)
    }

    fun getArLanguageHint(): String? {
        // Any language other than "en" or "ru", including none, gets the Ukrainian hint; null if
        // the chapter has no AR model.
        return when (systemProvider.appLanguage) {
            "en" -> currentLocalChapter.arModel?.hintEN
            "ru" -> currentLocalChapter.arModel?.hintRU
            else -> currentLocalChapter.arModel?.hintUA
        }
    }

    companion object {
        internal const val DEFAULT_TIMER_SECONDS_VALUE = 10
    }

    /** For Player Service */
    private var playerService: IPlayerService? = null
    /**
     * Built with the application context, so the binding does not depend on an activity.
     */
    private val playerIntent = Intent(App.instance, PlayerService::class.java)
    private val isPlayerServiceBound = AtomicBoolean(false)
    /**
     * Cookie passed both when registering and when unregistering the callback.
     */
    private val TAG_FOR_COOKIE_SERVICE_CALL_BACK = "RunningSpectaclePresenter"

    /**
     * Sentinel meaning no playback time has been recorded; seekTo and
     * analyticsSpectacleInterrupted check for it.
     */
    val DEFAULT_CURRENT_TIME_SECONDS_VALUE = -1
    var currentTimeCountSeconds: Int = DEFAULT_CURRENT_TIME_SECONDS_VALUE

    var statusFromPlayerServiceCallback: Int = -1
    /**
     * Holds -1 until set; rewindCurrentChapter subtracts 15000 from it.
     */
    var durationCurrentFinishChapter: Int = -1

    private val playerServiceCallback = RunningSpectaclePresenterPlayerServiceCallback(this)
    private val serviceConnection = object : ServiceConnection {
        // Converts the binder to the AIDL interface. If callback registration fails with a
        // RemoteException, the service is dropped so player calls become no-ops.
        override fun onServiceConnected(name: ComponentName, iBinder: IBinder) {
            playerService = IPlayerService.Stub.asInterface(iBinder)
            try {
                playerService?.registerCallback(playerServiceCallback, TAG_FOR_COOKIE_SERVICE_CALL_BACK)
            } catch (e: RemoteException) {
                Timber.e(e)
                playerService = null
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Android calls this when the service's connection is lost, not on unbindService, so
            // isPlayerServiceBound stays true here.
            playerService = null
        }
    }
}
