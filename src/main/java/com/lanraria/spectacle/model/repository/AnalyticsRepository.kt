/*
 * Wraps FirebaseAnalytics. Each public method names one event and passes its arguments through the
 * private log helper, so all event and parameter names live in this one class. Every method
 * returns whatever logEvent returns.
 */
package com.lanraria.spectacle.model.repository

import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import com.lanraria.spectacle.common.ScreenEventAnalytics

/**
 * События аналитики: one Firebase event per call, its arguments as the event's parameters.
 */
class AnalyticsRepository(private val mAnalytics: FirebaseAnalytics) {

    /**
     * connection is passed on as the Int the caller gives, without any mapping here.
     */
    fun downloadSpectacle(spectacleId: Long, connection: Int) =
        log("download_spectacle", "spectacle_id" to spectacleId, "connection" to connection)

    fun launchSpectacle(spectacleId: Long) =
        log("launch_spectacle", "spectacle_id" to spectacleId)

    /**
     * time is the chapter's length as the caller measured it. Its unit is the caller's.
     */
    fun chapterEnded(spectacleId: Long, chapterOrder: Long, time: Int) =
        log("chapter_ended", "spectacle_id" to spectacleId, "chapter" to chapterOrder, "time" to time)

    /**
     * Uses the key time_code where chapterEnded uses time, so the two events' time values sit
     * under different parameter names.
     */
    fun spectacleInterrupted(spectacleId: Long, chapterOrder: Long, timeCode: Int) =
        log("spectacle_interrupted", "spectacle_id" to spectacleId, "chapter" to chapterOrder, "time_code" to timeCode)

    /**
     * Only the screen's name goes into the event, not the ScreenEventAnalytics object itself.
     */
    fun screenOpened(screenEventAnalytics: ScreenEventAnalytics, language: String) =
        log("screen_opened", "screen" to screenEventAnalytics.screenName, "language" to language)

    /**
     * The three geocheck events share the same two parameters, so their counts can be matched by
     * spectacle_id and chapter.
     */
    fun geocheckActive(spectacleId: Long, chapterOrder: Long) =
        log("geocheck_active", "spectacle_id" to spectacleId, "chapter" to chapterOrder)

    fun geocheckSuccess(spectacleId: Long, chapterOrder: Long) =
        log("geocheck_success", "spectacle_id" to spectacleId, "chapter" to chapterOrder)

    fun geocheckSkipped(spectacleId: Long, chapterOrder: Long) =
        log("geocheck_skipped", "spectacle_id" to spectacleId, "chapter" to chapterOrder)

    /**
     * bundleOf picks the Bundle put method by each value's runtime type, so Long ids and Int times
     * arrive as numbers. A value of a type bundleOf does not support throws
     * IllegalArgumentException.
     */
    private fun log(event: String, vararg parameters: Pair<String, Any>) =
        mAnalytics.logEvent(event, bundleOf(*parameters))
}
