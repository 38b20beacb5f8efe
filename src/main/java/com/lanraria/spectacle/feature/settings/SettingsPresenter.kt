/*
 * Drives the settings screen by pushing stored switch states and cache sizes to the view state
 * each time a view attaches. It turns user actions into settings writes, cache deletions and
 * router navigation. Each deletion is followed by a size refresh, so the shown sizes and the
 * disabled delete views follow the cache. Preferences come from SettingsProvider, and sizes come
 * from CacheInteractor as formatted strings.
 */
package com.lanraria.spectacle.feature.settings

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.lanraria.spectacle.R
import com.lanraria.spectacle.common.Language
import com.lanraria.spectacle.common.RunningSpectacleScreen
import com.lanraria.spectacle.common.ScreenEventAnalytics
import com.lanraria.spectacle.common.SpectacleListScreen
import com.lanraria.spectacle.model.interactor.AnalyticsInteractor
import com.lanraria.spectacle.model.interactor.CacheInteractor
import com.lanraria.spectacle.model.interactor.SpectacleInteractor
import com.lanraria.spectacle.model.network.TokenProvider
import com.lanraria.spectacle.provider.ServicesProvider
import com.lanraria.spectacle.provider.SystemProvider
import ru.terrakok.cicerone.Router

@InjectViewState
class SettingsPresenter(
    private val spectacleId: Long?,
    private val fromRunningSpectacle: Boolean,
    private val cacheInteractor: CacheInteractor,
    private val spectacleInteractor: SpectacleInteractor,
    private val router: Router,
    private val tokenProvider: TokenProvider,
    private val settingsProvider: SettingsProvider,
    private val servicesProvider: ServicesProvider,
    private val systemProvider: SystemProvider,
    private val analyticsInteractor: AnalyticsInteractor,
) : MvpPresenter<SettingsView>() {

    /**
     * This runs on every attach, so a recreated view is sent the current values again: first the
     * delete-view disabling, then the switches, then the sizes.
     */
    override fun attachView(view: SettingsView?) {
        super.attachView(view)
        disableDeleteSpectacleViews()
        getSettingsValue()
        showSizeSpectacles()
    }

    /**
     * The push topic subscription changes first, and then the flag is stored, so the switch reads
     * back the same value on the next attach.
     */
    fun switchSettingsNotification(isOn: Boolean) {
        servicesProvider.changeSubscribeTopicPushNotification(isOn)
        settingsProvider.setShowNotification(isOn)
    }

    fun switchSettingsWifi(isOn: Boolean) {
        settingsProvider.setDownloadOnlyWifi(isOn)
    }

    fun deleteAllSpectacles() {
        cacheInteractor.deleteAllSpectacleFolders()
        showSizeSpectacles()
    }

    /**
     * Only folders whose ids are in the finished set are deleted, and the set itself stays as it
     * is.
     */
    fun deleteListenedSpectacles() {
        cacheInteractor.deleteSelectedSpectacleFolders(settingsProvider.getFinishedSpectacleIdList())
        showSizeSpectacles()
    }

    /**
     * This removes the token and clears every preference, including the finished set and the
     * notification flag. It then deletes all cached folders and navigates back through close.
     */
    fun logout() {
        tokenProvider.logout()
        settingsProvider.deleteAllSettings()
        deleteAllSpectacles()
        showSizeSpectacles()
        close()
    }

    fun isAuthorized(): Boolean {
        return tokenProvider.isHasToken
    }

    /**
     * For example, fromRunningSpectacle true with spectacleId 42 goes back to
     * RunningSpectacleScreen(42), but with a null id nothing happens. When the flag is false, it
     * goes back to the list whatever the id is.
     */
    fun close() {
        if (fromRunningSpectacle) {
            spectacleId?.let { router.backTo(RunningSpectacleScreen(it)) }
        } else {
            router.backTo(SpectacleListScreen)
        }
    }

    private fun getSettingsValue() {
        viewState.showSwitchSettingsNotification(settingsProvider.getShowNotification())
        viewState.showSwitchSettingsWifi(settingsProvider.getDownloadOnlyWifi())
    }

    private fun showSizeSpectacles() {
        // "0 КБ" is the size string reported when there is nothing to delete
        val sizeAllSpectacle = cacheInteractor.getSizeAllSpectacleFoldersInString()
        // Nothing here re-enables the views, so once the size reads as the zero string they stay
        // disabled for this view state.
        if (sizeAllSpectacle == "0 КБ") viewState.disableDeleteAllSpectacleViews()
        viewState.showSizeAllSpectacles(R.string.files_from_delete, sizeAllSpectacle)

        // This uses the same finished-id list as deleteListenedSpectacles, so the shown size
        // matches what that delete would remove.
        val sizeSelectedSpectacle =
            cacheInteractor.getSizeSelectedSpectacleFoldersInString(settingsProvider.getFinishedSpectacleIdList())
        if (sizeSelectedSpectacle == "0 КБ") viewState.disableDeleteAllListenedViews()
        viewState.showSizeListenedSpectacles(R.string.files_from_delete, sizeSelectedSpectacle)
    }

    private fun disableDeleteSpectacleViews() {
        if (fromRunningSpectacle) viewState.disableDeleteSpectacleViews()
    }

    private fun getAppLanguage(): String {
        // When the system provider returns null, this falls back to the value of Language.UKRAINE.
        return systemProvider.appLanguage ?: Language.UKRAINE.value
    }

    /**
     * attachView does not call this, so the view has to call it to log the screen opening.
     */
    fun sendScreenStatisticEvent() {
        analyticsInteractor.screenOpened(ScreenEventAnalytics.SETTINGS, getAppLanguage())
    }
}
