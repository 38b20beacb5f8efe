/*
 * Turns FusedLocationProviderClient's Task and callback APIs into RxJava streams. getLocation
 * emits the last known position once. trackLocation emits fresh fixes about every five seconds
 * until unsubscribeFromLocation removes its callback; disposing the Observable alone sets no
 * cancellable, so updates only stop through that call.
 */
package com.lanraria.spectacle.model.repository

import android.annotation.SuppressLint
import android.location.Location
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Местоположение пользователя от FusedLocationProviderClient; the caller holds the location permission.
 */
@SuppressLint("MissingPermission")
class GeoRepository(private val mClient: FusedLocationProviderClient) {

    /**
     * The callback of the latest trackLocation subscription, kept so that unsubscribeFromLocation
     * can remove it.
     */
    private var mLocationCallback: LocationCallback? = null

    /**
     * lastLocation succeeds with null while the provider has no fix yet. That null becomes an
     * IllegalStateException error instead of a LatLng.
     */
    fun getLocation(): Single<LatLng> = Single.create { emitter ->
        mClient.lastLocation
            .addOnSuccessListener { location: Location? ->
                if (location != null) emitter.onSuccess(LatLng(location.latitude, location.longitude))
                else emitter.onError(IllegalStateException("No known location"))
            }
            .addOnFailureListener { emitter.onError(it) }
    }

    fun trackLocation(): Observable<Location> = Observable.create { emitter ->
        val callback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult?) {
                // A result with no last location emits nothing, so subscribers only ever receive
                // real fixes.
                result?.lastLocation?.let { emitter.onNext(it) }
            }
        }
        mLocationCallback = callback
        // High accuracy with an interval of 5000 milliseconds asks for an update about every five
        // seconds.
        val request = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(5000)
        // Updates are delivered on the main looper, so onNext runs on the main thread whatever
        // thread subscribed.
        mClient.requestLocationUpdates(request, callback, Looper.getMainLooper())
            .addOnFailureListener { emitter.onError(it) }
    }

    fun unsubscribeFromLocation() {
        // Does nothing when nothing is being tracked. Clearing the field makes a repeated call a
        // no-op.
        mLocationCallback?.let { mClient.removeLocationUpdates(it) }
        mLocationCallback = null
    }
}
