/*
 * Cicerone screen that opens the onboarding fragment with a one-element mode array holding the
 * announcement mode's value. It passes null for the four other arguments, so no spectacle is
 * attached.
 */
package com.lanraria.spectacle.common

import ru.terrakok.cicerone.android.support.SupportAppScreen

import com.lanraria.spectacle.feature.onboarding.OnBoardingFragment
import com.lanraria.spectacle.feature.onboarding.OnBoardingScreenModeEnum

/**
 * Экран анонса спектакля, который ещё не доступен
 */
object OnBoardingAnnouncementScreen : SupportAppScreen() {

    override fun getFragment() = OnBoardingFragment.newInstance(
        intArrayOf(OnBoardingScreenModeEnum.SCREEN_ON_BOARDING_ANONS_SPECTACLE.value), null, null, null, null)
}
