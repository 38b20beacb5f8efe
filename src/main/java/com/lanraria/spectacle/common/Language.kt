/*
 * Maps the three languages to their codes and back. getLanguage scans values() comparing codes
 * exactly, so "en" gives ENGLISH while "EN" gives null.
 */
package com.lanraria.spectacle.common

/**
 * Языки приложения и спектаклей; value - код языка, под которым он хранится и запрашивается у сервера
 */
enum class Language(val value: String) {
    UKRAINE("uk"),
    ENGLISH("en"),
    RUSSIAN("ru");

    companion object {
        // null for a code that is none of the three.
        fun getLanguage(value: String): Language? = values().firstOrNull { it.value == value }
    }
}
