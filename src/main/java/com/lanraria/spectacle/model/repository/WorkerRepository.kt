/*
 * Tracks content downloads handed to Android's DownloadManager, together with a statistics record
 * for each one. Enqueueing adds a SpectacleDownload and a StatisticsDownload to in-memory lists.
 * These lists are loaded from the two persistence providers on first use and written back whole
 * after every change. Later calls look entries up by spectacle or download id, query
 * DownloadManager for status, timestamp or the file, and fill in statistics fields before removal.
 * trackDownloadProgress turns content-provider change notifications into a progress stream. The
 * connection label stored with each statistic comes from a network callback that only runs while
 * it is registered.
 */
package com.lanraria.spectacle.model.repository

import android.app.DownloadManager
import android.database.ContentObserver
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.lanraria.spectacle.model.entity.SpectacleDownload
import com.lanraria.spectacle.model.entity.SpectacleDownloadProgress
import com.lanraria.spectacle.model.entity.StatisticsDownload
import com.lanraria.spectacle.provider.PendingDownloadsProvider
import com.lanraria.spectacle.provider.PendingStatisticsProvider
import com.lanraria.spectacle.provider.ServicesProvider
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.text.DateFormat
import java.text.SimpleDateFormat
import kotlin.io.use
import timber.log.Timber

class WorkerRepository
constructor(
    internal val mServices: ServicesProvider,
    private val mPersistence: PendingDownloadsProvider,
    private val mPersistenceStatistics: PendingStatisticsProvider
) {

    private val mTag = "WorkerRepository"
    // Connection label copied into each new statistic at enqueue time; it keeps its initial value
    // until the network callback has fired at least once after registration.
    private var wayDownload = ""

    private val mFormatter: DateFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM)

    // Read from persistence only on first access. After that this list is what lookups use, and it
    // is written back in full after each change.
    private val mPendingDownloads: MutableList<SpectacleDownload> by lazy {
        (mPersistence.value?.toMutableList() ?: mutableListOf())
    }

    // Same load-once and write-back-whole rule as mPendingDownloads, applied to statistics
    // records.
    private val mPendingStatistics: MutableList<StatisticsDownload> by lazy {
        (mPersistenceStatistics.value?.toMutableList() ?: mutableListOf())
    }

    // A network carrying either Wi-Fi or cellular transport satisfies this request.
    private val networkRequest = NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .build()

    private val networkCallback =  object : ConnectivityManager.NetworkCallback() {
        // Called when the framework connects to the new network.
        override fun onAvailable(network: Network) {
            super.onAvailable(network)

            // isActiveNetworkMetered describes the system's default network, not necessarily the
            // network passed in; a metered default gives "wwan" and anything else gives "wi-fi".
            wayDownload = if (mServices.connectivityManager.isActiveNetworkMetered) "wwan" else "wi-fi"
        }
    }

    fun enqueueDownloadWorker(spectacleId: Long, spectacleTitle: String, zipUrl: String, isOnlyWifi: Boolean): Completable {
        // Nothing is enqueued until the Completable is subscribed, and each subscription enqueues
        // another download and appends another pair of records.
        return Completable.create { emitter ->
            val downloadId = mServices.downloadManager
                .enqueue(DownloadManager.Request(Uri.parse(zipUrl)).apply {
                    // With isOnlyWifi true the download waits for an unmetered network. Roaming is
                    // never allowed, and the system notification stays visible while the Downloads
                    // UI hides the entry.
                    setAllowedOverMetered(!isOnlyWifi)
                    setAllowedOverRoaming(false)
                    setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                    setVisibleInDownloadsUi(false)
                    setTitle(spectacleTitle)
                })
            // Records are appended even if the spectacle already has entries, and lookups by
            // spectacle id return the earliest matching one.
            mPendingDownloads.add(SpectacleDownload(downloadId, spectacleId))
            mPendingStatistics.add(StatisticsDownload(spectacleId, wayDownload))
            mPersistence.value = mPendingDownloads
            mPersistenceStatistics.value = mPendingStatistics
            Timber.tag(mTag).i("ContentDownloadWorker (spectacle ID $spectacleId, download ID $downloadId) enqueued at ${mFormatter.format(System.currentTimeMillis())}")
            emitter.onComplete()
        }
    }

    // Returns the row's DownloadManager STATUS_* value, or null when DownloadManager has no row
    // for the id. The cursor is closed by use in both cases.
    fun getDownloadStateInternal(downloadId: Long): Int? {
        val query = DownloadManager.Query().setFilterById(downloadId)
        var result : Int? = null
        mServices.downloadManager.query(query).use {
            if (it.count != 0) {
                it.moveToFirst()
                result = it.getInt(it.getColumnIndex(DownloadManager.COLUMN_STATUS))
            }
        }
        return result
    }


    // Resolves the spectacle to its pending download first. The column holds epoch milliseconds,
    // which are returned here as text.
    fun getDownloadLastTimeModified(spectacleId: Long): String? {
        var query: DownloadManager.Query? = null
        getDownloadBySpectacle(spectacleId)?.let {
            query = DownloadManager.Query().setFilterById(it.downloadId)
        }
        var result : String? = null
        // With no download of the spectacle there is nothing to ask DownloadManager.
        mServices.downloadManager.query(query ?: return null).use {
            if (it.count != 0) {
                it.moveToFirst()
                result = it.getString(it.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP))
            }
        }
        return result
    }

    // Removal relies on equals, so the argument must match a stored record; the list is persisted
    // even when nothing was removed.
    fun removeStatistics (statistics: StatisticsDownload) {
        mPendingStatistics.remove(statistics)
        mPersistenceStatistics.value = mPendingStatistics
    }

    fun removeDownload (download: SpectacleDownload) {
        mPendingDownloads.remove(download)
        mPersistence.value = mPendingDownloads
        // The pending list is persisted before DownloadManager.remove, which cancels the download
        // and deletes its file.
        mServices.downloadManager.remove(download.downloadId)
    }

    // Changes the stored record in place and then persists the whole list. When the spectacle has
    // no statistics record, it returns null and writes nothing.
    fun setData(spectacleId: Long, user: Int, isPaid: String, starTimeDownload: Long): StatisticsDownload? {
        var result = getStatisticsBySpectacle(spectacleId)
        result?.let {
            it.isPaid = isPaid
            it.user = user
            it.starTimeDownload = starTimeDownload
            mPersistenceStatistics.value = mPendingStatistics
        }
        return result
    }

    // Same in-place update for the server-side id; it does nothing when no record exists.
    fun setIdResponse(spectacleId: Long, id: Int) {
        getStatisticsBySpectacle(spectacleId)?.let {
            it.idResponse = id
            mPersistenceStatistics.value = mPendingStatistics
        }
    }

    fun getStatisticsBySpectacle(spectacleId: Long) = mPendingStatistics.firstOrNull { it.spectacleId == spectacleId }

    fun getDownloadBySpectacle(spectacleId: Long) = mPendingDownloads.firstOrNull { it.spectacleId == spectacleId }

    fun getDownloadById(downloadId: Long) = mPendingDownloads.firstOrNull { it.downloadId == downloadId }

    // Opens the downloaded file, and the caller owns the returned descriptor and must close it.
    fun getFd(downloadId: Long): ParcelFileDescriptor = mServices.downloadManager.openDownloadedFile(downloadId)

    fun trackDownloadProgress(downloadId: Long): Observable<SpectacleDownloadProgress> {
        // Row of this download in the downloads provider; it is observed without descendants.
        val uri: Uri = Uri.parse("content://downloads/my_downloads/$downloadId")
        var observer: ContentObserver? = null
        return Observable
            .create<SpectacleDownloadProgress> {
                // onChange runs on contentHandler's thread and re-queries the row, ignoring the
                // notified uri.
                observer = object : ContentObserver(mServices.contentHandler) {
                    override fun onChange(selfChange: Boolean, uri: Uri?) {
                        val query = DownloadManager.Query().setFilterById(downloadId)
                        mServices.downloadManager.query(query).use { cursor ->
                            if (cursor.count > 0) {
                                cursor.moveToFirst()

                                val idxBytesSoFar = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                                // Null columns become 0 in the emitted progress. For example, an
                                // unknown total with 500 bytes received emits
                                // SpectacleDownloadProgress(500, 0).
                                val bytesSoFar: Long? = if (cursor.isNull(idxBytesSoFar)) null else cursor.getLong(idxBytesSoFar)

                                val idxTotalSize = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                                val totalSize: Long? = if (cursor.isNull(idxTotalSize)) null else cursor.getLong(idxTotalSize)

                                if (!it.isDisposed) it.onNext(SpectacleDownloadProgress(bytesSoFar ?: 0, totalSize ?: 0))
                            } else {
                                // onErrorReturn below catches this error, so subscribers receive
                                // one (0, 0) progress and then completion instead of an error.
                                if (!it.isDisposed) it.onError(IllegalStateException("Empty cursor for download id $downloadId"))
                            }
                        }
                    }
                }
                // Registration happens at subscription, and it stores the observer in the captured
                // var that doFinally later reads.
                mServices.contentResolver.registerContentObserver(uri, false, observer!!)
            }
            .doFinally {
                // Unregisters on dispose and also when the row is gone and the stream ends.
                observer?.let { mServices.contentResolver.unregisterContentObserver(it) }
            }
            .onErrorReturn(ProgressErrorMapper)
    }

    // wayDownload changes only between this call and unregisterConnectivityManager, which expects
    // this same callback to be registered.
    fun registerConnectivityManager() {
        mServices.connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
    }

    fun unregisterConnectivityManager() {
        mServices.connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    // Logs the throwable and substitutes a zero progress, so the stream ends normally.
    private object ProgressErrorMapper : Function<Throwable, SpectacleDownloadProgress> {
        override fun apply(it: Throwable): SpectacleDownloadProgress {
            Timber.tag("TrackDownloadProgress").w(it)
            return SpectacleDownloadProgress(0, 0)
        }
    }
}
