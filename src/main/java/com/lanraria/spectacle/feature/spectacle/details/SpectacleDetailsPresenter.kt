/*
 * Drives the details screen for one spectacle. It loads the spectacle, shows its download and
 * unzip state, plays an audio excerpt through a bound player service, and navigates to the run,
 * map, sharing and neighbouring screens. The service is bound once on first attach and unbound on
 * destroy, while the progress callback is registered on each attach and unregistered on each
 * detach. A successful load sets `spectacle`, which most other public methods read, so they may
 * only be called after it. A download goes from enqueueing to progress tracking, and then through
 * onDownloadComplete or pickDownloadState into afterDownload, which unzips it and shows the play
 * button.
 */
package com.lanraria.spectacle.feature.spectacle.details

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import android.support.v4.media.session.PlaybackStateCompat

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.lanraria.spectacle.App
import com.lanraria.spectacle.common.BuildRouteInMapsScreen
import com.lanraria.spectacle.common.DownloadState
import com.lanraria.spectacle.common.Language
import com.lanraria.spectacle.common.RunningSpectacleScreen
import com.lanraria.spectacle.common.ScreenEventAnalytics
import com.lanraria.spectacle.common.SharingScreen
import com.lanraria.spectacle.common.SpectacleDetailsScreen
import com.lanraria.spectacle.common.SpectacleListScreen
import com.lanraria.spectacle.common.calculateDistanceInMeter
import com.lanraria.spectacle.feature.player.IPlayerService
import com.lanraria.spectacle.feature.player.IPlayerServiceCallback
import com.lanraria.spectacle.feature.player.PlayerService
import com.lanraria.spectacle.feature.settings.SettingsProvider
import com.lanraria.spectacle.model.entity.ArgPoint
import com.lanraria.spectacle.model.entity.Chapter
import com.lanraria.spectacle.model.entity.RequestStatisticsDownloadModel
import com.lanraria.spectacle.model.entity.Spectacle
import com.lanraria.spectacle.model.entity.SpectacleDownload
import com.lanraria.spectacle.model.entity.SpectacleDownloadProgress
import com.lanraria.spectacle.model.interactor.AnalyticsInteractor
import com.lanraria.spectacle.model.interactor.CacheInteractor
import com.lanraria.spectacle.model.interactor.GeoInteractor
import com.lanraria.spectacle.model.interactor.SpectacleInteractor
import com.lanraria.spectacle.model.interactor.WorkerInteractor
import com.lanraria.spectacle.model.network.AuthErrorHandler
import com.lanraria.spectacle.model.network.TokenProvider
import com.lanraria.spectacle.provider.ServicesProvider
import com.lanraria.spectacle.provider.SystemProvider
import com.google.android.gms.maps.model.LatLng

import io.reactivex.Completable
import io.reactivex.disposables.Disposable

import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

import ru.terrakok.cicerone.Router

import timber.log.Timber

/**
 * spectacleIdList is the ring of ids that the previous and next buttons walk through.
 * spectacleWalkingTime and currentLocation are handed unchanged to each neighbouring details
 * screen.
 */
@InjectViewState
class SpectacleDetailsPresenter(private val spectacleId: Long,
                                private val spectacleIdList: LongArray,
                                private val spectacleWalkingTime: String?,
                                private val currentLocation: ArgPoint?,
                                private val router: Router,
                                private val spectacleInteractor: SpectacleInteractor,
                                private val geoInteractor: GeoInteractor,
                                private val authErrorHandler: AuthErrorHandler,
                                private val workerInteractor: WorkerInteractor,
                                private val cacheInteractor: CacheInteractor,
                                private val tokenProvider: TokenProvider,
                                private val settingsProvider: SettingsProvider,
                                private val systemProvider: SystemProvider,
                                private val analyticsInteractor: AnalyticsInteractor) : MvpPresenter<SpectacleDetailsView>() {

    /**
     * Assigned only in the success branch of loadSpectacleDetails. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var spectacle: Spectacle

    /**
     * Lateinit, so detachView checks isInitialized before disposing it, because the view can
     * detach before any load has started.
     */
    private lateinit var loadSpectacleDetailsDisposable: Disposable
    private lateinit var buySpectacleDisposable: Disposable
    private var getCurrentLocationDisposable: Disposable? = null
    private var downloadProgressDisposable: Disposable? = null
    private var sendDownloadStatisticsDisposable: Disposable? = null
    private var updateDownloadStatisticsDisposable: Disposable? = null

    /**
     * Written under lock from the location stream and stays null until a fix arrives.
     * goToThePlayWithLocationCheck treats null as an unknown location.
     */
    var currentLocationPoint: LatLng? = null

    private val walkingTime = StringBuilder()

    private val lock = Any()

    /**
     * Falls back to the Ukrainian language value when the system provider reports no language.
     */
    val appLanguage: String
        get() = systemProvider.appLanguage ?: Language.UKRAINE.value


    //For Service
    private val TAG_FOR_COOKIE_SERVICE_CALL_BACK = "SpectacleDetailsFragment"

    /**
     * Bound through the application context, so the binding is not tied to the view that is
     * attached.
     */
    private val playerIntent = Intent(App.instance, PlayerService::class.java)

    /**
     * Guards unbindService so that it runs at most once per bind, since Android throws
     * IllegalArgumentException when asked to unbind a connection that is not bound.
     */
    private var isPlayerServiceBound = AtomicBoolean(false)

    /**
     * Null until onServiceConnected, after a disconnect, or after a failed callback registration.
     * Every call goes through ?., so calls made while it is null do nothing.
     */
    private var playerService: IPlayerService? = null

    private var nowPlayingExcerpt = false

    /**
     * The last playState reported, or -1 before any report. -1 matches no branch of the when
     * below.
     */
    private var statusFromPlayerServiceCallback: Int = -1

    /**
     * Reused for every progress report to format the remaining time without building a new builder
     * each time.
     */
    val remainderStringBuilder = StringBuilder()


    /**
     * Only progress for the excerpt chapter, which is recognised by order -1, updates the view.
     * Reports for any other chapter, or with no chapter, just clear nowPlayingExcerpt.
     */
    private val playerServiceCallback: IPlayerServiceCallback = object : IPlayerServiceCallback.Stub() {

        override fun reportProgress(chapter: Chapter?, progress: Int, duration: Int, isCompleted: Boolean, playState: Int) {

            if (chapter != null && chapter.order == -1L) {
                nowPlayingExcerpt = true

                if (statusFromPlayerServiceCallback != playState) {
                    statusFromPlayerServiceCallback = playState
                }

                viewState.setProgressPreviewAudio(progress, duration)
                val remainder = duration - progress

                // Example: duration 125000 ms and progress 5000 ms give a remainder of 120000, so
                // minutes 2, seconds 0, shown as "02 : 00".
                val minutes = remainder / (60 * 1000)

                val seconds = (remainder % (60 * 1000)) / 1000

                remainderStringBuilder.clear()

                // Only values below 10 are zero-padded. A remainder of 125 minutes shows as "125".
                if (minutes < 10) {
                    remainderStringBuilder.append("0$minutes")
                } else {
                    remainderStringBuilder.append(minutes)
                }

                remainderStringBuilder.append(" : ")

                if (seconds < 10) {
                    remainderStringBuilder.append("0$seconds")
                } else {
                    remainderStringBuilder.append(seconds)
                }

                viewState.setPreviewAudioDuration(remainderStringBuilder.toString())

                // Playback state codes reported by the player service
                when (statusFromPlayerServiceCallback) {
                    // Any other state, including the initial -1, leaves the buttons as they are.
                    PlaybackStateCompat.STATE_STOPPED -> viewState.showAudioStartButton()
                    PlaybackStateCompat.STATE_PAUSED -> viewState.showAudioPlayButton()
                    PlaybackStateCompat.STATE_PLAYING -> viewState.showAudioPauseButton()
                }
            } else {
                nowPlayingExcerpt = false
            }
        }
    }

    private val serviceConnection: ServiceConnection = object : ServiceConnection {

        // Converts the binder to the service interface and registers the callback. On
        // RemoteException the service reference is dropped, so later calls are ignored until the
        // next connection.
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {

            playerService = IPlayerService.Stub.asInterface(binder)
            try {
                playerService?.registerCallback(playerServiceCallback, TAG_FOR_COOKIE_SERVICE_CALL_BACK)
            } catch (e: RemoteException) {
                Timber.e(e)
                playerService = null
            }
        }

        // The binding itself stays in place. If Android brings the service back,
        // onServiceConnected runs again and registers the callback anew.
        override fun onServiceDisconnected(name: ComponentName) {
            playerService = null
        }
    }

    private fun setupPlayer() {
        // BIND_AUTO_CREATE starts the service if needed. The flag is set right away, even though
        // the connection arrives asynchronously.
        App.instance.bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE)
        isPlayerServiceBound.set(true)
    }

    private fun destroyPlayerService() {
        if (isPlayerServiceBound.get()) {
            App.instance.unbindService(serviceConnection)
            isPlayerServiceBound.set(false)
        }
    }


    /**
     * Moxy calls this once per presenter, so the service is bound only once, however often the
     * view reattaches.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        setupPlayer()
    }

    override fun attachView(view: SpectacleDetailsView?) {
        super.attachView(view)
        // detachView unregisters the callback, so a view that attaches again registers it anew.
        // The first attach has no service yet: onServiceConnected registers it then.
        playerService?.registerCallback(playerServiceCallback, TAG_FOR_COOKIE_SERVICE_CALL_BACK)

        // Previous and next stay disabled when the ring holds a single id.
        viewState.changeEnablePrevAndNextButton(spectacleIdList.size != 1)
        // The details are reloaded on every attach, which also re-reads the download state through
        // pickDownloadState.
        loadSpectacleDetails()
        // Paired with unregisterConnectivityManager in detachView.
        workerInteractor.registerConnectivityManager()

        // A location is requested only when no walking time was passed in and none has been built
        // here.
        if (spectacleWalkingTime.isNullOrEmpty() && walkingTime.isEmpty()) {
            getCurrentPosition()
        }

    }

    override fun detachView(view: SpectacleDetailsView?) {
        super.detachView(view)
        // The excerpt is stopped while the service is still reachable, before the callback is
        // unregistered.
        stopExcerptAudio()
        playerService?.unregisterCallback(playerServiceCallback, TAG_FOR_COOKIE_SERVICE_CALL_BACK)

        if (::loadSpectacleDetailsDisposable.isInitialized) {
            loadSpectacleDetailsDisposable.dispose()
        }

        if (::buySpectacleDisposable.isInitialized) {
            buySpectacleDisposable.dispose()
        }

        // Every running stream is disposed so that none of them pushes into a detached view.
        getCurrentLocationDisposable?.dispose()
        downloadProgressDisposable?.dispose()

        sendDownloadStatisticsDisposable?.dispose()
        updateDownloadStatisticsDisposable?.dispose()

        workerInteractor.unregisterConnectivityManager()
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyPlayerService()
    }

    /**
     * On failure, the error first goes to authErrorHandler, then the network error is shown with
     * its message, or with an empty string when there is none.
     */
    fun loadSpectacleDetails() {
        loadSpectacleDetailsDisposable = spectacleInteractor.getSpectacleDetails(spectacleId)
                .doOnSubscribe {
                    viewState.hideError()
                    viewState.showLoading(true)
                }
                .doAfterTerminate {
                    viewState.showLoading(false)
                }
                .subscribe({
                    // The id is forced to the requested spectacleId, and isHasLocalCopy reflects the
                    // cache at load time.
                    spectacle = it.copy(id = spectacleId,
                            isHasLocalCopy = cacheInteractor.hasLocalCopy(spectacleId))
                    // May show the reload dialog when the cached media no longer matches. The
                    // boolean result is not used here.
                    checkRelevanceOfMediaSpectacle(spectacle)
                    viewState.showDetailsSpectacle(spectacle, tokenProvider.isHasToken)
                    // Runs after `spectacle` is set, because its FINISHED and FD branches read the
                    // spectacle's position and media.
                    pickDownloadState()
                }) {
                    authErrorHandler.proceed(it)
                    viewState.showError(ErrorEnum.NETWORK_ERROR, it.message ?: "")
                }
    }

    fun backToSpectacleListScreen() {
        router.backTo(SpectacleListScreen)
    }

    fun buildRouteInMapsScreen(pointFrom: LatLng, pointTo: LatLng) {
        router.navigateTo(BuildRouteInMapsScreen(pointFrom, pointTo))

    }

    /**
     * The parameter shadows the field. Navigation happens only when a local copy exists and its
     * recorded media URL matches the current one. A mismatch shows the reload dialog, and a
     * missing copy does nothing.
     */
    fun goToThePlay(spectacleId: Long) {
        spectacle
            .run {
                if (checkRelevanceOfMediaSpectacle(spectacle) && cacheInteractor.hasLocalCopy(spectacleId)) {
                    router.navigateTo(RunningSpectacleScreen(spectacleId))
                }
            }
    }

    fun goToThePlayWithLocationCheck() {
        viewState.showLoading(false)
        // position[0] is used as latitude and position[1] as longitude, so the array needs at
        // least two elements.
        val spectaclePoint = LatLng(spectacle.position[0], spectacle.position[1])
        // Without a known location the user is asked; farther than 35 m from the start, a route there is offered.
        val location = currentLocationPoint
        when {
            location == null -> viewState.showLocationProblemBottomDialog()
            // Exactly 35 m still counts as too far. For example, 34 m starts the spectacle and 35
            // m offers the route.
            calculateDistanceInMeter(location, spectaclePoint) >= 35 ->
                viewState.showOfferLaunchNavigatorBottomDialog(spectaclePoint, location)
            else -> goToThePlay(spectacleId)
        }
    }

    /**
     * Returns null when the spectacle has no media or no file URL, and Unit once the private
     * three-argument overload has been called. Progress is reset to zero on screen before the
     * download is enqueued.
     */
    fun downloadAndUnzip(): Unit? {
        return spectacle.run { media?.let { media ->
            media.file?.let { url ->
                viewState.showDownloadProgress(SpectacleDownloadProgress(0L,0L))
                downloadAndUnzip(id, name, url) } } }
    }

    fun deleteAndDownloadAndUnzip() {
        // The reload dialog is hidden and a fresh download started only if deleting the cached
        // folder succeeded. Otherwise nothing changes.
        if (cacheInteractor.deleteSelectedSpectacleFolder(spectacleId)) {
            viewState.hideReloadMediaSpectacleDialog()
            spectacle.run {
                media?.let { media ->
                    media.file?.let { url -> downloadAndUnzip(id, name, url) }
                }
            }
        }
    }

    /**
     * Stops observing progress before removing the queued download. The download button comes back
     * only when a download was found and the media size is known.
     */
    fun stopDownloadSpectacle() {
        downloadProgressDisposable?.dispose()
        workerInteractor.getDownloadBySpectacle(spectacleId)?.run {
            workerInteractor.removeDownload(this)
            spectacle.run { val mediaSize = media?.size
                mediaSize?.let { viewState.showDownloadSpectacleButton(it) } }
        }
    }

    fun playExcerptAudio() {
        spectacle.let {
            // The excerpt is wrapped in a Chapter so the player can play it. reportProgress tells
            // its reports apart by order -1.
            val chapterExcerpt = Chapter(-1, "Отрывок", it.excerpt, "", listOf(), false, 0, false, false, listOf(), "", listOf(), null)

            playerService?.startExcerpt(it.name, chapterExcerpt)
            // The pause button is shown at once, without waiting for the service to report the
            // playing state.
            viewState.showAudioPauseButton()
        }
    }

    fun pauseExcerptAudio() {
        playerService?.handleAction(ServicesProvider.ACTION_PAUSE)
        viewState.showAudioPlayButton()
    }

    private fun stopExcerptAudio() {
        playerService?.handleAction(ServicesProvider.ACTION_STOP)
    }

    fun goToPreviousSpectacle() {
        // replaceScreen swaps this screen for its neighbour instead of stacking it. A null walking
        // time is sent on as an empty string.
        router.replaceScreen(SpectacleDetailsScreen(spectacleIdList[getPrevIndex()], spectacleIdList, spectacleWalkingTime
                ?: "", currentLocation))
    }

    fun goToNextSpectacle() {
        router.replaceScreen(SpectacleDetailsScreen(spectacleIdList[getNextIndex()], spectacleIdList, spectacleWalkingTime
                ?: "", currentLocation))
    }

    fun shareVk() {
        router.navigateTo(SharingScreen(spectacle.shareVk))
    }

    fun shareFb() {
        router.navigateTo(SharingScreen(spectacle.shareFb))
    }

    /**
     * Keeps the first fix and then disposes the stream, so only one location is taken. Errors only
     * dispose the stream, leaving currentLocationPoint unchanged.
     */
    private fun getCurrentPosition() {
        getCurrentLocationDisposable = geoInteractor.getLocation()
            .subscribe({
                synchronized(lock) {
                    currentLocationPoint = it
                }
                getCurrentLocationDisposable?.dispose()
            }) {
                getCurrentLocationDisposable?.dispose()
            }
    }

    /**
     * Wraps from the first id to the last. With ids [7, 8, 9] and id 7, the index is 2, which is
     * id 9.
     */
    private fun getPrevIndex(): Int {
        var prevIndex = spectacleIdList.indexOf(spectacleId)
        prevIndex = if (prevIndex == 0) {
            spectacleIdList.lastIndex
        } else {
            --prevIndex
        }
        return prevIndex
    }

    /**
     * Wraps from the last id to the first. With ids [7, 8, 9] and id 9, the index is 0, which is
     * id 7.
     */
    private fun getNextIndex(): Int {
        var nextIndex = spectacleIdList.indexOf(spectacleId)
        nextIndex = if (nextIndex == spectacleIdList.lastIndex) {
            0
        } else {
            ++nextIndex
        }
        return nextIndex
    }

    private fun downloadAndUnzip(pSpectacleId: Long,
                                 pSpectacleTitle: String?,
                                 pSpectacleZipUrl: String) {
        // A download is enqueued only when the worker knows of none for this spectacle. Otherwise
        // the call does nothing at all, including to the buttons.
        if (workerInteractor.getDownloadState(pSpectacleId) == DownloadState.NONE) {
            var disposable: Disposable? = null
            // The stream disposes itself in doFinally. hideError and the stop button below run
            // immediately, without waiting for the enqueue to finish.
            disposable = workerInteractor.enqueueDownloadWorker(pSpectacleId,
                    pSpectacleTitle ?: "",
                    pSpectacleZipUrl,
                    settingsProvider.getDownloadOnlyWifi())
                    .doFinally { disposable?.dispose() }
                    .subscribe({
                        // Once the download is queued, progress tracking attaches to it and a
                        // download statistics record is sent.
                        trackProgress(pSpectacleId)
                        sendStatistics()
                    }, { throwable: Throwable? ->
                        // Nothing was queued: the download button comes back, with the error.
                        spectacle.media?.size?.let { viewState.showDownloadSpectacleButton(it) }
                        viewState.showError(ErrorEnum.DOWNLOAD_AND_UNZIP_ERROR, throwable?.message ?: "")
                    })
            viewState.hideError()
            viewState.showStopDownloadSpectacleButton()
        }
    }

    /**
     * Reports for another spectacle, or for a download id the worker does not know, are ignored. A
     * NONE state means the download is gone, so the download button returns.
     */
    fun onDownloadComplete(downloadId: Long,
                           spectacleId: Long) {
        workerInteractor.getDownloadById(downloadId)?.let { download ->
            if (download.spectacleId == spectacleId) {
                workerInteractor.getDownloadState(spectacleId).let { downloadState ->
                    if (downloadState != DownloadState.NONE) {
                        downloadProgressDisposable?.dispose()
                        afterDownload(download, downloadState)
                    } else {
                        spectacle.media?.size?.let { viewState.showDownloadSpectacleButton(it) }
                    }
                }
            }
        }
    }

    /**
     * Restores the screen from the worker's state on each load. PENDING resumes progress tracking,
     * FD resumes unzipping, FINISHED offers play, and any other state leaves the view as
     * showDetailsSpectacle left it.
     */
    private fun pickDownloadState() {
        workerInteractor.getDownloadState(spectacleId).let { state ->
            when (state) {
                DownloadState.PENDING -> {
                    viewState.showStopDownloadSpectacleButton()
                    trackProgress(spectacleId)
                }
                DownloadState.FD -> workerInteractor.getDownloadBySpectacle(spectacleId)
                        ?.let { download -> afterDownload(download, state) }
                DownloadState.FINISHED -> {
                    val point = LatLng(spectacle.position[0], spectacle.position[1])
                    viewState.showPlaySpectacleButton(point)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Only the FD state produces an unzip, preceded by the download analytics event. For every
     * other state the completable is null and nothing happens.
     */
    private fun afterDownload(download: SpectacleDownload,
                              state: DownloadState) {
        val unzipCompletable: Completable? = when (state) {
            DownloadState.FD -> {
                viewState.showProgressUnZipSpectacleButton()
                updateStatistics()
                workerInteractor.unzip(download)
            }
            else -> null
        }

        var downloadAndUnzipStatusDisposable: Disposable? = null
        unzipCompletable?.run { downloadAndUnzipStatusDisposable = this
                .doOnSubscribe {
                    viewState.hideError()
                    viewState.showProgressUnZipSpectacleButton()
                }
                .doFinally {
                    // Clears the loading indicator and disposes this stream on success, error or
                    // dispose alike.
                    viewState.showLoading(false)
                    downloadAndUnzipStatusDisposable?.dispose()
                }
                .subscribe({
                    val point = LatLng(spectacle.position[0], spectacle.position[1])
                    viewState.showPlaySpectacleButton(point)
                    // Stores the media file URL that was unpacked. checkRelevanceOfMediaSpectacle
                    // later compares the current media against it.
                    spectacle.media?.let { settingsProvider.setSpectacleMedia(spectacleId, it.file) }
                }) { viewState.showError(ErrorEnum.DOWNLOAD_AND_UNZIP_ERROR, "Save and unzip failed") }
        }
    }

    /**
     * Returns true when nothing is cached. With a local copy, it returns true only when the stored
     * URL is non-null and equals the current media file; for example, stored a.zip against current
     * b.zip shows the reload dialog and returns false.
     */
    private fun checkRelevanceOfMediaSpectacle(spectacle: Spectacle): Boolean {
        val mediaCache = settingsProvider.getSpectacleMedia(spectacle.id)

        return if (cacheInteractor.hasLocalCopy(spectacle.id)) {
            if (mediaCache == spectacle.media?.file && mediaCache != null) {
                true
            } else {
                viewState.showReloadMediaSpectacleDialog()
                false
            }
        } else true
    }


    /**
     * Does nothing when the worker has no download for the id. Each progress value is passed
     * straight to the view.
     */
    private fun trackProgress(pSpectacleId: Long) {
        workerInteractor.getDownloadBySpectacle(pSpectacleId)?.run {
            downloadProgressDisposable = workerInteractor
                    .trackDownloadProgress(downloadId)
                    .subscribe { progress: SpectacleDownloadProgress ->
                        viewState.showDownloadProgress(progress)
                    }
        }
    }

    private fun sendStatistics() {
        // The statistics record holds the user, the paid category and the current time. Its way
        // field goes into the request and is read again by updateStatistics.
        val statistics = workerInteractor.setData(spectacleId, tokenProvider.userId, getIsPaidSpectacle(), Date().time)

        val requestStatisticsDownloadModel = RequestStatisticsDownloadModel(
                spectacle.id,
                tokenProvider.userId,
                statistics?.way ?: "",
                null,
                getIsPaidSpectacle()
        )
        sendDownloadStatisticsDisposable = spectacleInteractor.getIdStatistic(requestStatisticsDownloadModel)
                .subscribe({
                    // The server-assigned id is stored against the spectacle. Errors are
                    // swallowed.
                    workerInteractor.setIdResponse(spectacleId, it.id)
                }) {}
    }

    private fun updateStatistics() {
        workerInteractor.getStatisticsBySpectacle(spectacleId)?.let {
            // Analytics gets 0 for the "wi-fi" way and 1 for any other way. No event is sent when
            // there is no statistics record.
            if (it.way == "wi-fi") {
                analyticsInteractor.downloadSpectacle(spectacleId, 0)
            } else {
                analyticsInteractor.downloadSpectacle(spectacleId, 1)
            }
        }
    }

    fun sendScreenStatisticEvent() {
        analyticsInteractor.screenOpened(ScreenEventAnalytics.SPECTACLE_DETAILS, appLanguage)
    }

    private fun getIsPaidSpectacle(): String {
        // The gift flag wins over price. A non-gift spectacle with price 0 is "free", and any
        // other price is "paid".
        return if (spectacle.isYandexGift) {
            "free_yandex"
        } else {
            if (spectacle.price == 0) "free"
            else "paid"
        }
    }


}
