/*
 * Pairs each screen with a fixed screen-name string that is sent with analytics screen events.
 */
package com.lanraria.spectacle.common

enum class ScreenEventAnalytics(var screenName: String) {
    SPECTACLE_LIST("PerformancesList"),
    SPECTACLE_DETAILS("PerformanceDetails"),
    SPECTACLE_RUNNING("PerformanceRun"),
    SETTINGS("Settings"),
    ABOUT("About"),
    SUPPORT("Support"),
    NAVIGATION_DRAWER("SideMenu"),
    RATING("Rating"),
    AR("Ar")
}
