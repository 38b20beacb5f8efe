/*
 * Marker click listener that returns true, which consumes the tap so the map applies no default
 * marker behavior.
 */
package com.lanraria.spectacle.feature.spectacle.running

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

internal object RunningSpectacleFragmentMarkerClickListener : GoogleMap.OnMarkerClickListener {
    override fun onMarkerClick(marker: Marker?): Boolean {return true}
}
