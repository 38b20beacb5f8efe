/*
 * Presenter for the main activity, attached through Moxy. On first attach, it syncs the push topic
 * subscription with the stored notification setting and sets the spectacle list as the root
 * screen. It also stores Yandex tokens in settings. checkLanguageApp asks the view to check the
 * locale. setApplicationLanguage saves the chosen language only on first run; on later runs it
 * reapplies the stored language.
 */
package com.lanraria.spectacle.feature.main

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.lanraria.spectacle.common.Language
import com.lanraria.spectacle.common.SpectacleListScreen
import com.lanraria.spectacle.feature.settings.SettingsProvider
import com.lanraria.spectacle.model.interactor.SpectacleInteractor
import com.lanraria.spectacle.model.network.AuthErrorHandler
import com.lanraria.spectacle.model.network.TokenProvider
import com.lanraria.spectacle.provider.ServicesProvider
import com.lanraria.spectacle.provider.SystemProvider
import io.reactivex.disposables.Disposable
import ru.terrakok.cicerone.Router

@InjectViewState
class MainActivityPresenter(
    private val mRouter: Router,
    private val tokenProvider: TokenProvider,
    private val spectacleInteractor: SpectacleInteractor,
    private val mSystemProvider: SystemProvider,
    private val authErrorHandler: AuthErrorHandler,
    private val mSettingsProvider: SettingsProvider,
    private val mServicesProvider: ServicesProvider,
    private val mSpectacleInteractor: SpectacleInteractor,
    private var updateUserProfileDisposable: Disposable? = null
) : MvpPresenter<MainActivityView>() {
    private var langSelected: Boolean = false

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        initPushServices()
        // newRootScreen clears the Cicerone back stack before the list is shown.
        mRouter.newRootScreen(SpectacleListScreen)
    }

    override fun detachView(view: MainActivityView?) {
        super.detachView(view)
        // Disposal happens on every view detach, for example a rotation, not only when the
        // presenter is destroyed.
        updateUserProfileDisposable?.dispose()
    }

    fun saveYandexToken(yandexToken: String, expiresToken: String) {
        mSettingsProvider.setYandexToken(yandexToken)
        mSettingsProvider.setYandexExpiresToken(expiresToken)
    }

    private fun initPushServices() {
        mServicesProvider.changeSubscribeTopicPushNotification(mSettingsProvider.getShowNotification())
    }

    fun checkLanguageApp() {
        viewState.checkFirstRunLocale()
    }

    fun setApplicationLanguage(language: Language) {
        // On first run, the flag is cleared and the passed language is stored and applied. Every
        // later call ignores the argument and reapplies the stored language, or an empty string if
        // none is stored.
        if (mSystemProvider.firstRun) {
            mSystemProvider.firstRun = false
            mSystemProvider.appLanguage = language.value
            viewState.setLocaleApp(language.value)
        } else {
            viewState.setLocaleApp(mSystemProvider.appLanguage ?: "")
        }

    }
}
