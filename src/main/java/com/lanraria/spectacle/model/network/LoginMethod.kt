/*
 * Compare getLoginMethod's string with a constant's name, and keep in mind that it is empty while
 * signed out.
 */
package com.lanraria.spectacle.model.network

/**
 * Способ входа пользователя; TokenProvider хранит его имя
 */
enum class LoginMethod {
    PHONE,
    EMAIL,
    FACEBOOK
}
