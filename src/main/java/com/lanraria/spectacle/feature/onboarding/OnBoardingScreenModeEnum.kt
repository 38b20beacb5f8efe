/*
 * Gives each onboarding page mode a fixed Int value.
 */
package com.lanraria.spectacle.feature.onboarding

enum class OnBoardingScreenModeEnum(val value: Int){
    SCREEN_ON_BOARDING_FIRST_OPEN_APPLICATION(0),
    SCREEN_ON_BOARDING_BEFORE_START_SPECTACLE(1),
    SCREEN_ON_BOARDING_ANONS_SPECTACLE(2),
    SCREEN_ON_BOARDING_PERMISSION_REQUEST(3),
}
