/*
 * Passes playback, download, screen and geocheck analytics events straight through to
 * AnalyticsRepository, one method per event, with arguments in the same order and the repository's
 * result returned unchanged.
 */
package com.lanraria.spectacle.model.interactor

import com.lanraria.spectacle.common.ScreenEventAnalytics
import com.lanraria.spectacle.model.repository.AnalyticsRepository

/**
 * No scheduler or error handling is added here, so each call behaves exactly as the repository
 * call does, on whatever thread the caller uses.
 */
class AnalyticsInteractor(private val mRepo: AnalyticsRepository) {

    fun downloadSpectacle(spectacleId: Long, connection: Int) =
        mRepo.downloadSpectacle(spectacleId, connection)

    fun launchSpectacle(spectacleId: Long) =
        mRepo.launchSpectacle(spectacleId)

    fun chapterEnded(spectacleId: Long, chapterOrder: Long, time: Int) =
        mRepo.chapterEnded(spectacleId, chapterOrder, time)

    fun spectacleInterrupted(spectacleId: Long, chapterOrder: Long, timeCode: Int) =
        mRepo.spectacleInterrupted(spectacleId, chapterOrder, timeCode)

    fun screenOpened(screenEventAnalytics: ScreenEventAnalytics, language: String) =
        mRepo.screenOpened(screenEventAnalytics, language)

    fun geocheckActive(spectacleId: Long, chapterOrder: Long) =
        mRepo.geocheckActive(spectacleId, chapterOrder)

    fun geocheckSuccess(spectacleId: Long, chapterOrder: Long) =
        mRepo.geocheckSuccess(spectacleId, chapterOrder)

    fun geocheckSkipped(spectacleId: Long, chapterOrder: Long) =
        mRepo.geocheckSkipped(spectacleId, chapterOrder)
}
