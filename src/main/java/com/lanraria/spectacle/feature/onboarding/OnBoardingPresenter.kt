/*
 * Runs the onboarding flow. It keeps the values OnBoardingFragment passed in, sends the page list
 * to the view on first attach, and turns page actions into Cicerone navigation. Two of these
 * actions first clear a stored onboarding flag, one through SystemProvider and one through
 * SettingsProvider.
 */
package com.lanraria.spectacle.feature.onboarding

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.lanraria.spectacle.common.RunningSpectacleScreen
import com.lanraria.spectacle.common.SpectacleDetailsScreen
import com.lanraria.spectacle.common.SpectacleListScreen
import com.lanraria.spectacle.feature.settings.SettingsProvider
import com.lanraria.spectacle.model.entity.ArgPoint
import com.lanraria.spectacle.provider.SystemProvider
import ru.terrakok.cicerone.Router

@InjectViewState
class OnBoardingPresenter(
    private var screenList: IntArray,
    private var spectacleId: Long?,
    private var spectacleIdList: LongArray?,
    private var spectacleWalkingTime: String?,
    private var currentLocation: ArgPoint?,
    private val systemProvider: SystemProvider,
    private val settingsProvider: SettingsProvider,
    private val router: Router
) : MvpPresenter<OnBoardingView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // This runs only on this presenter's first attach, not each time a view attaches.
        viewState.showScreenList(screenList)
    }

    fun goToSpectacleListFirstTime(){
        turnOffSwitchShowOnBoardingScreenFirstTime()
        // newRootScreen clears the back stack, so pressing back can't return to onboarding.
        router.newRootScreen(SpectacleListScreen)
    }

    fun goToDetailsSpectacle(){
        // The permission is granted, so this page isn't shown again.
        turnOffSwitchShowOnBoardingLocationPermissionRequest()
        // The app navigates only when both the id and the id list are set; otherwise the flag is
        // still cleared and the screen stays.
        spectacleId?.let { spectacleId ->
            spectacleIdList?.let{spectacleIdList ->
                router.navigateTo(SpectacleDetailsScreen(spectacleId, spectacleIdList, "", null))
            }
        }
    }

    fun goToSpectacleList(){
        // Closes this screen and goes back to the previous one in the router's stack.
        router.exit()
    }

    fun goToStartSpectacle(){
        router.navigateTo(RunningSpectacleScreen(spectacleId!!))
    }


    private fun turnOffSwitchShowOnBoardingScreenFirstTime(){
        systemProvider.showOnBoardingScreen = false
    }

    private fun turnOffSwitchShowOnBoardingLocationPermissionRequest(){
        settingsProvider.setShowOnPermissionRequestBoardingScreen(false)
    }
}
