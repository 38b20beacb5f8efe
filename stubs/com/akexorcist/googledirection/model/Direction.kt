// Stand-in for the Directions client's response model: only the members the app reads.
package com.akexorcist.googledirection.model

import com.google.android.gms.maps.model.LatLng

class Direction(val status: String, val routeList: List<Route>) {
    val isOK: Boolean
        get() = status == "OK"
}

class Route(val legList: List<Leg>)

class Leg(val stepList: List<Step>)

class Step(val polyline: RoutePolyline)

class RoutePolyline(val pointList: List<LatLng>)
