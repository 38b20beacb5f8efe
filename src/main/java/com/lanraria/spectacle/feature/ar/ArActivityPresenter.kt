/*
 * Presenter for the AR screen, created with a token provider, a spectacle interactor and a router,
 * and attached to ArActivityView through Moxy. When the presenter is destroyed, it disposes any AR
 * model request it still holds.
 */
package com.lanraria.spectacle.feature.ar

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.lanraria.spectacle.model.interactor.SpectacleInteractor
import com.lanraria.spectacle.model.network.TokenProvider
import io.reactivex.disposables.Disposable
import ru.terrakok.cicerone.Router

@InjectViewState
class ArActivityPresenter(
    private val tokenProvider: TokenProvider,
    private val spectacleInteractor: SpectacleInteractor,
    private val router: Router
) : MvpPresenter<ArActivityView>() {
    private var getArModelDisposable: Disposable? = null

    fun getArModel() {

    }

    override fun onDestroy() {
        // The ?. skips disposal while no subscription is held.
        getArModelDisposable?.dispose()
        super.onDestroy()
    }
}
