/*
 * Gives one-shot LatLng positions and a stream of Location updates from GeoRepository.
 */
package com.lanraria.spectacle.model.interactor

import android.location.Location

import com.lanraria.spectacle.model.repository.GeoRepository
import com.google.android.gms.maps.model.LatLng

import io.reactivex.Observable
import io.reactivex.Single

class GeoInteractor(private val mRepo: GeoRepository) {

    fun getLocation(): Single<LatLng> = mRepo.getLocation()

    /**
     * The repository's location subscription is released only when the subscriber disposes;
     * completion or an error does not trigger doOnDispose.
     */
    fun trackLocation(): Observable<Location> = mRepo.trackLocation()
        .doOnDispose {
            mRepo.unsubscribeFromLocation()
        }
}
