/*
 * Checks the output of the common helpers for fixed inputs: walking-time text, distance in metres,
 * marker colours and the minute-second clock.
 */
package com.lanraria.spectacle.common

import android.graphics.Color
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Test

class UtilsTest {

    @Test
    fun walkingTimeText() {
        assertEquals("12 мин.", convertDistanceToWalkingTime(1000))
        // 5100 metres already reads as about an hour, and 25000 metres falls past the last hour
        // text into "far".
        assertEquals("~ 1 час", convertDistanceToWalkingTime(5100))
        assertEquals("~ 4 часа", convertDistanceToWalkingTime(20000))
        assertEquals("далеко", convertDistanceToWalkingTime(25000))
    }

    @Test
    fun distanceBetweenPoints() {
        // One degree of longitude on the equator is 111195 metres, which matches an Earth radius
        // of about 6371 kilometres.
        assertEquals(111195, calculateDistanceInMeter(LatLng(0.0, 0.0), LatLng(0.0, 1.0)))
        assertEquals(0, calculateDistanceInMeter(LatLng(55.75, 37.61), LatLng(55.75, 37.61)))
    }

    @Test
    fun markerColoursRunFromTheFirstToTheLastOnePerPoint() {
        // Four points give four colours, starting with the first colour given and ending with the
        // second.
        assertEquals(listOf(Color.rgb(0, 0, 0), Color.rgb(126, 126, 126), Color.rgb(189, 189, 189), Color.rgb(255, 255, 255)),
            getColorForItemList(Color.rgb(0, 0, 0), Color.rgb(255, 255, 255), 4))
    }

    @Test
    fun minuteSecondText() {
        assertEquals("00 : 00", convertCountMilliSecondsToMinuteSecondsString(0))
        // Any leftover part of a second rounds up, so 59500 ms reads 01 : 00 and 601001 ms reads
        // 10 : 02.
        assertEquals("01 : 00", convertCountMilliSecondsToMinuteSecondsString(59500))
        assertEquals("10 : 02", convertCountMilliSecondsToMinuteSecondsString(601001))
    }
}
