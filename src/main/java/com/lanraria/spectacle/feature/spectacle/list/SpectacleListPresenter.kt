/*
 * Drives the spectacle list screen: on the first attach it picks the list request from the stored
 * app language, then filters, stores and shows the result. Menu and list taps become router
 * navigation. Every language loader runs the same chain: clear the view and show loading, store
 * the filtered list and the ids of available spectacles under a lock, show the list, and send
 * errors to the auth handler and the view. The details and permission screens read the stored list
 * and id array, so they depend on a load having succeeded.
 */
package com.lanraria.spectacle.feature.spectacle.list

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.lanraria.spectacle.common.AboutProjectScreen
import com.lanraria.spectacle.common.Language
import com.lanraria.spectacle.common.OnBoardingAnnouncementScreen
import com.lanraria.spectacle.common.OnBoardingPermissionRequestScreen
import com.lanraria.spectacle.common.PromoCodeScreen
import com.lanraria.spectacle.common.ScreenEventAnalytics
import com.lanraria.spectacle.common.SendLetterToTheSupport
import com.lanraria.spectacle.common.SettingsScreen
import com.lanraria.spectacle.common.SpectacleDetailsScreen
import com.lanraria.spectacle.feature.settings.SettingsProvider
import com.lanraria.spectacle.model.entity.Spectacle
import com.lanraria.spectacle.model.interactor.AnalyticsInteractor
import com.lanraria.spectacle.model.interactor.SpectacleInteractor
import com.lanraria.spectacle.model.network.AuthErrorHandler
import com.lanraria.spectacle.model.network.TokenProvider
import com.lanraria.spectacle.provider.SystemProvider
import io.reactivex.disposables.Disposable
import ru.terrakok.cicerone.Router

@InjectViewState
class SpectacleListPresenter(
    private val router: Router,
    private val spectacleInteractor: SpectacleInteractor,
    private val authErrorHandler: AuthErrorHandler,
    private val tokenProvider: TokenProvider,
    private val systemProvider: SystemProvider,
    private val settingsProvider: SettingsProvider,
    private val analyticsInteractor: AnalyticsInteractor
) : MvpPresenter<SpectacleListView>() {

    /**
     * Filtered result of the last successful load. It stays null until then, and
     * goToTheDetailsSpectacle looks walking times up in it.
     */
    private var spectacleList: List<Spectacle>? = null
    /**
     * Becomes true only after a successful load, so setContainerBackground can tell "not loaded
     * yet" from "loaded but empty".
     */
    private var isLoadedList: Boolean = false

    /**
     * The success callbacks hold this lock while they write spectacleIdList, spectacleList and
     * isLoadedList together.
     */
    private val lock = Any()

    private var loadSpectacleListDisposable: Disposable? = null
    private var getCurrentLocationDisposable: Disposable? = null
    private var changeUserNameDisposable: Disposable? = null
    private var loadSpectacleDetailsDisposable: Disposable? = null

    /**
     * Ids of the available spectacles in list order, handed to the details and permission screens.
     * Only a successful load assigns it, so reading it before then throws.
     */
    private lateinit var spectacleIdList: LongArray

    /**
     * Moxy calls this once per presenter, so the list is requested once and later attaches reuse
     * the saved view state.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadSpectacleList()
    }

    /**
     * Runs on every attach, so the language switches follow a language that was changed elsewhere.
     */
    override fun attachView(view: SpectacleListView?) {
        super.attachView(view)
        changeSwitchSpectacleLanguage()
        changeSwitchLanguage()
    }

    override fun detachView(view: SpectacleListView?) {
        super.detachView(view)
        // Ends the running requests when the view goes away. The list load is the exception: it
        // is made only once, in onFirstViewAttach, so it runs on until onDestroy and its result
        // waits in the view state.
        loadSpectacleDetailsDisposable?.dispose()
        getCurrentLocationDisposable?.dispose()
        changeUserNameDisposable?.dispose()
    }

    /**
     * Disposes the list load that detachView leaves running.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadSpectacleListDisposable?.dispose()
    }

    //  Spectacle
    fun loadSpectacleList() {
        // Each language has its own list request. If no language is stored, or getLanguage gives
        // null, nothing is requested and the view keeps its current state.
        when (systemProvider.appLanguage?.let { Language.getLanguage(it) }) {
            Language.RUSSIAN -> loadSpectacleListRU()
            Language.UKRAINE -> loadSpectacleListUK()
            Language.ENGLISH -> loadSpectacleListEN()
            null -> {}
        }
    }

    /**
     * Loads the list without a language choice, through the same chain as the three language
     * loaders below.
     */
    private fun loadSpectacleListAll() {
        loadSpectacleListDisposable =
            spectacleInteractor.getSpectaclesListAll()
                .doOnSubscribe {
                    // Before the request starts, the old error and list are cleared and the loader
                    // is shown, so a reload starts from a blank screen.
                    viewState.hideError()
                    viewState.hideSpectacleList()
                    // The loader is hidden after both success and error, because doAfterTerminate
                    // runs for both.
                    viewState.showLoading(true)
                }
                .doAfterTerminate { viewState.showLoading(false) }
                .map { filterSpectacleList(it) }
                .subscribe(
                    { spectacleList ->
                        synchronized(lock) {
                            // Only available spectacles go into the id array. For ids 1, 2 and 3
                            // with 2 unavailable, this gives [1, 3], while spectacleList keeps all
                            // three.
                            spectacleIdList = spectacleList.filter { it.isAvailable }
                                .map { it.id }
                                .toLongArray()
                            this.spectacleList = spectacleList
                            isLoadedList = true
                        }

                        // The view is updated after the lock is released, with the same list that
                        // was just stored.
                        viewState.showSpectacleList(spectacleList)

                        // Runs after isLoadedList is set, so the background is chosen from the
                        // loaded list.
                        setContainerBackground()
                    },
                    { throwable ->
                        authErrorHandler.proceed(throwable)
                        // A throwable without a message shows an empty error text.
                        viewState.showError(throwable.message ?: "")
                    }
                )
    }

    /**
     * Same chain as loadSpectacleListAll, fed by the Russian list request.
     */
    private fun loadSpectacleListRU() {
        loadSpectacleListDisposable =
            spectacleInteractor.getSpectaclesListRU()
                .doOnSubscribe {
                    viewState.hideError()
                    viewState.hideSpectacleList()
                    viewState.showLoading(true)
                }
                .doAfterTerminate { viewState.showLoading(false) }
                .map { filterSpectacleList(it) }
                .subscribe(
                    { spectacleList ->
                        synchronized(lock) {
                            spectacleIdList = spectacleList.filter { it.isAvailable }
                                .map { it.id }
                                .toLongArray()
                            this.spectacleList = spectacleList
                            isLoadedList = true
                        }

                        viewState.showSpectacleList(spectacleList)

                        setContainerBackground()
                    },
                    { throwable ->
                        authErrorHandler.proceed(throwable)
                        viewState.showError(throwable.message ?: "")
                    }
                )
    }

    /**
     * Same chain, fed by the English list request.
     */
    private fun loadSpectacleListEN() {
        loadSpectacleListDisposable =
            spectacleInteractor.getSpectaclesListEN()
                .doOnSubscribe {
                    viewState.hideError()
                    viewState.hideSpectacleList()
                    viewState.showLoading(true)
                }
                .doAfterTerminate { viewState.showLoading(false) }
                .map { filterSpectacleList(it) }
                .subscribe(
                    { spectacleList ->
                        synchronized(lock) {
                            spectacleIdList = spectacleList.filter { it.isAvailable }
                                .map { it.id }
                                .toLongArray()
                            this.spectacleList = spectacleList
                            isLoadedList = true
                        }

                        viewState.showSpectacleList(spectacleList)

                        setContainerBackground()
                    },
                    { throwable ->
                        authErrorHandler.proceed(throwable)
                        viewState.showError(throwable.message ?: "")
                    }
                )
    }

    /**
     * Same chain, fed by the Ukrainian list request.
     */
    private fun loadSpectacleListUK() {
        loadSpectacleListDisposable =
            spectacleInteractor.getSpectaclesListUK()
                .doOnSubscribe {
                    viewState.hideError()
                    viewState.hideSpectacleList()
                    viewState.showLoading(true)
                }
                .doAfterTerminate { viewState.showLoading(false) }
                .map { filterSpectacleList(it) }
                .subscribe(
                    { spectacleList ->
                        synchronized(lock) {
                            spectacleIdList = spectacleList.filter { it.isAvailable }
                                .map { it.id }
                                .toLongArray()
                            this.spectacleList = spectacleList
                            isLoadedList = true
                        }

                        viewState.showSpectacleList(spectacleList)

                        setContainerBackground()
                    },
                    { throwable ->
                        authErrorHandler.proceed(throwable)
                        viewState.showError(throwable.message ?: "")
                    }
                )
    }

    private fun filterSpectacleList(spectacleList: List<Spectacle>): List<Spectacle> {
        // The spectacle with id 4 is removed before the list is stored or shown.
        val spectacles = spectacleList.filter { it.id != 4L}

        // For any language but Russian, each unavailable spectacle gets the caption "Soon". The
        // Spectacle objects themselves are changed, since filter keeps the same references.
        if (systemProvider.appLanguage != Language.RUSSIAN.value) {
            spectacles.forEach {
                if (!it.isAvailable) {
                    it.buttonCaption = "Soon"
                }
            }
        }
        return spectacles
    }

    fun goToTheDetailsSpectacle(
        spectacleId: Long
    ) {
        // If the id is unknown, the list is not loaded yet, or the walking time is empty, an empty
        // string is passed instead.
        val walkingTimeString = spectacleList?.find { it.id == spectacleId }?.walkingTimeString
        if (!walkingTimeString.isNullOrEmpty()) {
            router.navigateTo(SpectacleDetailsScreen(spectacleId, spectacleIdList, walkingTimeString, null))
        } else {
            router.navigateTo(SpectacleDetailsScreen(spectacleId, spectacleIdList, "", null))
        }
    }

    fun goToTheDetailsSpectacleWithRequestPermissionLocation(
        spectacleId: Long
    ) {
        // While the settings flag is on, the permission onboarding screen comes first and gets the
        // id array to pass on. Otherwise the details open directly.
        if (settingsProvider.getShowOnPermissionRequestBoardingScreen()) {
            router.navigateTo(OnBoardingPermissionRequestScreen(spectacleId, spectacleIdList))
        } else {
            goToTheDetailsSpectacle(spectacleId)
        }
    }

    private fun getLoginMethod(): String {
        return tokenProvider.getLoginMethod()
    }

    fun goToAboutProject() {
        router.navigateTo(AboutProjectScreen(-1L, false))
    }

    fun goToSupport() {
        router.navigateTo(SendLetterToTheSupport)
    }

    fun goToSettings() {
        router.navigateTo(SettingsScreen(-1L, false))
    }

    fun goToPromoCode() {
        // Unlike the other menu targets here, this one also closes the drawer after navigation is
        // requested.
        router.navigateTo(PromoCodeScreen())
        closeDrawer()
    }

    fun closeDrawer() {
        viewState.closeDrawer()
    }

    fun changeSwitchSpectacleLanguage() {
        // A missing language is passed as an empty string.
        viewState.setSwitchRussianSpectacleLanguage(systemProvider.appLanguage.orEmpty())
    }

    fun setSpectacleLanguage(language: Language) {
        setLanguage(language)
    }

    fun changeSwitchLanguage() {
        viewState.setSwitchAppLanguage(systemProvider.appLanguage.orEmpty())
    }

    fun setLanguage(language: Language) {
        // Choosing the current language does nothing. Otherwise the new language is stored and the
        // view is told to apply it.
        if (language.value == systemProvider.appLanguage) return

        systemProvider.appLanguage = language.value
        viewState.setLanguageApp(language)
    }

    fun setContainerBackground() {
        // Worked cases: before any load the background is white; after loading 5 spectacles it is
        // white; after loading none it is not white.
        if (!isLoadedList) {
            viewState.setContainerBackgroundWhite(true)
            return
        }

        if (spectacleList?.isNotEmpty() == true) {
            viewState.setContainerBackgroundWhite(true)
        } else {
            viewState.setContainerBackgroundWhite(false)
        }
    }

    fun goToOnBoardingAnnouncement() {
        router.navigateTo(OnBoardingAnnouncementScreen)
    }

    private fun getAppLanguage(): String {
        // Analytics falls back to Ukrainian when no language is stored.
        return systemProvider.appLanguage ?: Language.UKRAINE.value
    }

    fun sendScreenStatisticEventOpenSpectacleList() {
        analyticsInteractor.screenOpened(ScreenEventAnalytics.SPECTACLE_LIST, getAppLanguage())
    }

    fun sendScreenStatisticEventOpenDrawer() {
        analyticsInteractor.screenOpened(ScreenEventAnalytics.NAVIGATION_DRAWER, getAppLanguage())
    }
}
