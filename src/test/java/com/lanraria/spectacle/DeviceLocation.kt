/*
 * A FusedLocationProviderClient subclass that never contacts Play services. fix stores a position
 * and delivers it at once to every registered callback on the caller's thread, and getLastLocation
 * answers from the stored fix. The update calls only add or remove callbacks, ignoring the request
 * settings and the looper.
 */
package com.lanraria.spectacle

import android.content.Context
import android.location.Location
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * The device's location, which Google Play services would give and Robolectric lacks: the last fix and the fixes
 * a test sends to whoever tracks.
 */
class DeviceLocation(context: Context) : FusedLocationProviderClient(context) {
    /**
     * Null until the first fix, which is what makes getLastLocation fail.
     */
    private var last: Location? = null
    private val callbacks = mutableListOf<LocationCallback>()

    fun fix(latitude: Double, longitude: Double) {
        // A Location for the fused provider with only latitude and longitude set, so its accuracy
        // and time stay at their defaults.
        val location = Location("fused").apply {
            this.latitude = latitude
            this.longitude = longitude
        }
        last = location
        // Iterates a copy, so a callback that removes itself during delivery does not cause a
        // ConcurrentModificationException.
        callbacks.toList().forEach { it.onLocationResult(LocationResult.create(listOf(location))) }
    }

    /**
     * Fails with IllegalStateException until the first fix, which GeoRepository.getLocation turns
     * into an error.
     */
    override fun getLastLocation(): Task<Location> = last?.let { Tasks.forResult(it) } ?: Tasks.forException(IllegalStateException("No fix"))

    override fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void> {
        // Adding the same callback twice registers it twice, so it would receive each fix twice.
        callbacks.add(callback)
        return Tasks.forResult(null)
    }

    override fun removeLocationUpdates(callback: LocationCallback): Task<Void> {
        // Removes one registration of the callback and ignores one that was never added.
        callbacks.remove(callback)
        return Tasks.forResult(null)
    }
}
