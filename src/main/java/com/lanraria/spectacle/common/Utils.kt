/*
 * Helpers that turn raw values into display text and colours: metres into a walking-time label,
 * bytes into megabytes, milliseconds into a "mm : ss" label, and a first-to-last colour gradient
 * for list items, plus the great-circle distance between two map points.
 * convertDistanceToWalkingTime depends on getWalkingTimeInMinute, and getColorForItemList calls
 * getColorForItem once for each index.
 */
package com.lanraria.spectacle.common

import android.graphics.Color

import com.google.android.gms.maps.model.LatLng

/**
 * Конвертация расстояния в мерте, в время пешей ходьбы
 * @return пешком - 5 км/ч.
 */
fun convertDistanceToWalkingTime(distance: Int): String {

    val walkingTimeInMinute = getWalkingTimeInMinute(distance)

    // For example, 1000 m gives 12 minutes and "12 мин.", 6000 m gives 72 and "~ 1 час", and 300
    // minutes or more gives "далеко".
    return when {
        walkingTimeInMinute <= 60 -> "$walkingTimeInMinute мин."
        walkingTimeInMinute in 61..119 -> "~ 1 час"
        walkingTimeInMinute in 120..179 -> "~ 2 часа"
        walkingTimeInMinute in 180..239 -> "~ 3 часа"
        walkingTimeInMinute in 240..299 -> "~ 4 часа"
        else -> "далеко"
    }

}

/**
 * Получить растояние между точками
 * @param startPoint Точка 1
 * @param finishPoint Точка 2
 * @return растояние
 */
fun calculateDistanceInMeter(startPoint: LatLng, finishPoint: LatLng): Int {
    val earthRadius = 6371000 //meters
    val latDiff = Math.toRadians(startPoint.latitude - finishPoint.latitude)
    val lngDiff = Math.toRadians(startPoint.longitude - finishPoint.longitude)
    // Haversine formula: a is the squared half-chord between the points and c is the central angle
    // in radians, which is then scaled by the mean Earth radius in metres.
    val a = Math.sin(latDiff / 2) * Math.sin(latDiff / 2) +
            Math.cos(Math.toRadians(startPoint.latitude)) * Math.cos(Math.toRadians(finishPoint.latitude)) *
            Math.sin(lngDiff / 2) * Math.sin(lngDiff / 2)
    val c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))

    return Math.round(earthRadius * c).toInt()
}

/**
 * Конвертация количества байт в мегабайт
 *
 * @param countByte количество байт
 * @return количество мегабайт
 */
fun convertCountByteInString(countByte: Long): String = "${countByte / 1024 / 1024} Мб"


/**
 * Из милисекунд в минуты сеунды
 */
fun convertCountMilliSecondsToMinuteSecondsString(countMilliSeconds: Int): String {
    val result = StringBuilder()
    var minute = countMilliSeconds / 60000
    // Seconds round up, so 59500 ms gives 60 seconds, which the check below carries into the
    // minute, giving "01 : 00".
    var second = Math.ceil(((countMilliSeconds % 60000).toDouble() / 1000)).toInt()

    if (second == 60) {
        minute++
        second = 0
    }

    if (minute < 10) result.append("0$minute")
    else result.append(minute.toString())

    result.append(" : ")

    if (second < 10) result.append("0$second")
    else result.append(second.toString())

    return result.toString()
}

/**
 * @return цвета
 */
fun getColorForItemList(pFirstColor: Int, pLastColor: Int, pCount: Int): List<Int> {
    val result = mutableListOf<Int>()
    // One colour per item, from the first colour to the last.
    for (i in 0 until pCount) {
        result.add(getColorForItem(pFirstColor, pLastColor, i, pCount))
    }
    return result
}

/**
 * @return цвет
 */
private fun getColorForItem(pFirstColor: Int, pLastColor: Int, pCurrentIndex: Int, pCount: Int): Int {

    val position = pCurrentIndex + 1

    return when (position) {
        1 -> pFirstColor
        pCount -> pLastColor
        else -> {
            // Each channel moves away from the first colour by (last - first) / pCount, using
            // integer division, times the 1-based position. For example, red from 0 to 255 over 4
            // items at position 2 gives 63 * 2 = 126. Color.rgb makes the result opaque.
            val red = ((pFirstColor shr 16 and 0xFF) + (((pLastColor shr 16 and 0xFF) - (pFirstColor shr 16 and 0xFF)) / pCount) * position)
            val green = ((pFirstColor shr 8 and 0xFF) + (((pLastColor shr 8 and 0xFF) - (pFirstColor shr 8 and 0xFF)) / pCount) * position)
            val blue = (((pFirstColor) and 0xFF) + ((((pLastColor) and 0xFF) - ((pFirstColor) and 0xFF)) / pCount) * position)
            Color.rgb(red, green, blue)
        }
    }
}


/**
 * 83.3 metres per minute is 5 km/h; the result is truncated, so 80 m gives 0.
 */
fun getWalkingTimeInMinute(distance: Int): Int = (distance / 83.3).toInt()
