/*
 * Two constants with no values; callers choose the dialog text from them.
 */
package com.lanraria.spectacle.feature.spectacle.details

/**
 * Вид ошибки, от которого зависит текст диалога
 */
enum class ErrorEnum {
    NETWORK_ERROR,
    DOWNLOAD_AND_UNZIP_ERROR
}
