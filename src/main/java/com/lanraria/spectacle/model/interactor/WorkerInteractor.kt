/*
 * Coordinates spectacle downloads between WorkerRepository, which holds download records and their
 * DownloadManager status, and CacheRepository, which holds unpacked local copies. A download is
 * enqueued, its progress is tracked by download id, and once it is done it is unzipped into the
 * cache, after which its record is removed. getDownloadState merges both repositories into one
 * DownloadState, and the statistics methods keep per-spectacle download data. Connectivity
 * registration comes as a register/unregister pair.
 */
package com.lanraria.spectacle.model.interactor

import android.app.DownloadManager

import com.lanraria.spectacle.common.DownloadState
import com.lanraria.spectacle.model.entity.SpectacleDownload
import com.lanraria.spectacle.model.entity.SpectacleDownloadProgress
import com.lanraria.spectacle.model.entity.StatisticsDownload
import com.lanraria.spectacle.model.repository.CacheRepository
import com.lanraria.spectacle.model.repository.WorkerRepository

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WorkerInteractor(private val mRepo: WorkerRepository, private val mCacheRepo: CacheRepository) {

    /**
     * Enqueueing runs on the computation scheduler rather than io; completion is observed on the
     * main thread.
     */
    fun enqueueDownloadWorker(
        spectacleId: Long,
        spectacleTitle: String,
        zipUrl: String,
        isOnlyWifi: Boolean
    ): Completable = mRepo.enqueueDownloadWorker(spectacleId, spectacleTitle, zipUrl, isOnlyWifi)
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())

    fun trackDownloadProgress(downloadId: Long): Observable<SpectacleDownloadProgress> =
        mRepo.trackDownloadProgress(downloadId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * getFd is called as soon as unzip() is invoked, not on subscription; the record is removed
     * only after the unzip completes, so a failed unzip leaves it in place.
     */
    fun unzip(download: SpectacleDownload): Completable =
        mCacheRepo.unzip(download.spectacleId, mRepo.getFd(download.downloadId))
            .doOnComplete { mRepo.removeDownload(download) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getDownloadById(downloadId: Long) = mRepo.getDownloadById(downloadId)

    fun getDownloadBySpectacle(spectacleId: Long) = mRepo.getDownloadBySpectacle(spectacleId)

    fun removeDownload(download: SpectacleDownload) = mRepo.removeDownload(download)

    fun registerConnectivityManager() = mRepo.registerConnectivityManager()

    fun unregisterConnectivityManager() = mRepo.unregisterConnectivityManager()

    /**
     * Checks run in order: a local copy returns FINISHED even if a download record remains, and no
     * record returns NONE. Example: no local copy and a record with STATUS_RUNNING gives PENDING;
     * STATUS_SUCCESSFUL gives FD. Runs synchronously on the caller's thread and can remove a
     * record as a side effect.
     */
    fun getDownloadState(spectacleId: Long): DownloadState {
        if (mCacheRepo.hasLocalCopy(spectacleId)) return DownloadState.FINISHED

        val download = mRepo.getDownloadBySpectacle(spectacleId) ?: return DownloadState.NONE

        val status = mRepo.getDownloadStateInternal(download.downloadId)

        // An unknown or failed download is dropped so it can be started again
        return if (status == null || status == DownloadManager.STATUS_FAILED) {
            removeDownload(download)
            DownloadState.NONE
        } else when (status) {
            DownloadManager.STATUS_PAUSED, DownloadManager.STATUS_PENDING,
            DownloadManager.STATUS_RUNNING -> DownloadState.PENDING
            DownloadManager.STATUS_SUCCESSFUL -> DownloadState.FD
            else -> DownloadState.UNKNOWN
        }
    }

    fun getDownloadLastTimeModified(downloadId: Long) = mRepo.getDownloadLastTimeModified(downloadId)

    fun getStatisticsBySpectacle(spectacleId: Long) = mRepo.getStatisticsBySpectacle(spectacleId)

    fun removeStatistics(statistics: StatisticsDownload) = mRepo.removeStatistics(statistics)

    fun setData(
        spectacleId: Long,
        user: Int,
        isPaid: String,
        starTimeDownload: Long
    ): StatisticsDownload? {
        return mRepo.setData(spectacleId, user, isPaid, starTimeDownload)
    }

    fun setIdResponse(
        spectacleId: Long,
        id: Int
    ) {
        return mRepo.setIdResponse(spectacleId, id)
    }
}
