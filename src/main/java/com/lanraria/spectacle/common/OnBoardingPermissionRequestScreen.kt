/*
 * Cicerone screen that opens the onboarding fragment with a one-element mode array holding the
 * permission-request mode. It passes the spectacle id and the whole spectacle id list through, and
 * the last two arguments stay null.
 */
package com.lanraria.spectacle.common

import ru.terrakok.cicerone.android.support.SupportAppScreen

import com.lanraria.spectacle.feature.onboarding.OnBoardingFragment
import com.lanraria.spectacle.feature.onboarding.OnBoardingScreenModeEnum

/**
 * Экран запроса доступа к геолокации перед подробностями о спектакле
 */
class OnBoardingPermissionRequestScreen(private val spectacleId: Long,
                                        private val spectacleIdList: LongArray) : SupportAppScreen() {

    override fun getFragment() = OnBoardingFragment.newInstance(
        intArrayOf(OnBoardingScreenModeEnum.SCREEN_ON_BOARDING_PERMISSION_REQUEST.value),
        spectacleId, spectacleIdList, null, null)
}
