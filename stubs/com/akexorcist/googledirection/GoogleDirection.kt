// Stand-in for the Google Directions client (com.akexorcist:googledirectionlibrary), which no registry serves and
// which asks Google's Directions server for a route. No server is asked here: the route runs straight through the
// given points in order, one leg between each two of them.
package com.akexorcist.googledirection

import com.akexorcist.googledirection.model.Direction
import com.akexorcist.googledirection.model.Leg
import com.akexorcist.googledirection.model.Route
import com.akexorcist.googledirection.model.RoutePolyline
import com.akexorcist.googledirection.model.Step
import com.google.android.gms.maps.model.LatLng

interface DirectionCallback {
    fun onDirectionSuccess(direction: Direction)
    fun onDirectionFailure(t: Throwable?)
}

object GoogleDirection {
    /**
     * Ignored; the library sends the key with each request.
     */
    fun withServerKey(serverKey: String) = Request()

    class Request {
        private var origin: LatLng? = null
        private val waypoints = mutableListOf<LatLng>()
        private var destination: LatLng? = null

        fun from(origin: LatLng) = apply { this.origin = origin }

        fun and(waypoints: List<LatLng>) = apply { this.waypoints.addAll(waypoints) }

        fun to(destination: LatLng) = apply { this.destination = destination }

        // Ignored, as are avoid and transportMode; the library sends all three.
        fun language(language: String) = this

        fun avoid(avoid: String) = this

        fun transportMode(transportMode: String) = this

        // Calls back before returning; the library calls back after a network request.
        fun execute(callback: DirectionCallback) {
            val from = origin
            val to = destination
            if (from == null || to == null) {
                callback.onDirectionFailure(IllegalStateException("A route needs its origin and destination"))
                return
            }
            val points = listOf(from) + waypoints + to
            val legs = points.zipWithNext { start, end -> Leg(listOf(Step(RoutePolyline(listOf(start, end))))) }
            callback.onDirectionSuccess(Direction("OK", listOf(Route(legs))))
        }
    }
}
