/*
 * Cicerone screen that builds a new promo code fragment each time the router asks for it.
 */
package com.lanraria.spectacle.common

import ru.terrakok.cicerone.android.support.SupportAppScreen

import com.lanraria.spectacle.feature.promocode.PromoCodeFragment

/**
 * Экран ввода промокода
 */
class PromoCodeScreen : SupportAppScreen() {

    override fun getFragment() = PromoCodeFragment.newInstance()
}
