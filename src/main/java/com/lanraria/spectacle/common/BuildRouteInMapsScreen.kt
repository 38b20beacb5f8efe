/*
 * Cicerone activity screen that opens a maps directions URL in walking mode as a view intent, with
 * both points as query parameters.
 */
package com.lanraria.spectacle.common

import ru.terrakok.cicerone.android.support.SupportAppScreen

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.android.gms.maps.model.LatLng

/**
 * Пешеходный маршрут от pointFrom до pointTo в приложении карт
 */
class BuildRouteInMapsScreen(private val pointFrom: LatLng, private val pointTo: LatLng) : SupportAppScreen() {

    /**
     * Coordinates are written with Double.toString, which ignores the locale. So (50.45, 30.52)
     * becomes 50.45,30.52 with dot decimals and a comma between the two numbers.
     */
    override fun getActivityIntent(context: Context?) = Intent(Intent.ACTION_VIEW, Uri.parse(
        "https://www.google.com/maps/dir/?api=1&travelmode=walking" +
            "&origin=${pointFrom.latitude},${pointFrom.longitude}" +
            "&destination=${pointTo.latitude},${pointTo.longitude}"))
}
