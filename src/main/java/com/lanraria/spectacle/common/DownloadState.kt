/*
 * Plain enum with five constants and no data or behaviour of its own.
 */
package com.lanraria.spectacle.common

/**
 * Состояние загрузки медиа спектакля; FD - файл загружен, но ещё не распакован
 */
enum class DownloadState {
    NONE,
    PENDING,
    FD,
    FINISHED,
    UNKNOWN
}
