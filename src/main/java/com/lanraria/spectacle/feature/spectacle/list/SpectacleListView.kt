/*
 * Declares the commands a presenter sends to the spectacle list screen: loading, error and list
 * states, closing the drawer, both language switches, the app language and the container
 * background.
 */
package com.lanraria.spectacle.feature.spectacle.list

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.lanraria.spectacle.common.Language
import com.lanraria.spectacle.model.entity.Spectacle

/**
 * Every method inherits AddToEndSingleStrategy, so a reattaching view gets only the latest call of
 * each method replayed.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface SpectacleListView : MvpView {

    fun showLoading(isLoading: Boolean)

    fun closeDrawer()

    fun showError(message: String)

    fun hideError()

    fun showSpectacleList(spectacleList: List<Spectacle>)

    fun hideSpectacleList()

    fun setSwitchRussianSpectacleLanguage(language: String)

    fun setSwitchAppLanguage(language: String)

    fun setLanguageApp(language: Language)

    fun setContainerBackgroundWhite(isWhite: Boolean)
}
