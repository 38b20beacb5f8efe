/*
 * Contract the main activity implements for hiding errors and changing the locale.
 */
package com.lanraria.spectacle.feature.main

import com.arellomobile.mvp.MvpView

interface MainActivityView : MvpView {
    fun hideError()
    fun setLocaleApp(language: String)
    fun checkFirstRunLocale()
}
