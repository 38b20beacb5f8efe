/*
 * Wraps the default SharedPreferences of the given context with typed getters and setters for the
 * companion keys, applying a default on each read. Token strings are written with commit, which
 * blocks until the write is stored, and other values with apply, which writes in the background.
 * Listeners added through bindListener get callbacks for every key until unbindListener is called
 * with the same instance.
 */
package com.lanraria.spectacle.feature.settings

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

class SettingsProvider(context: Context) {

    private val mPrefs = PreferenceManager.getDefaultSharedPreferences(context)

    fun bindListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        mPrefs.registerOnSharedPreferenceChangeListener(listener)
    }

    fun unbindListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        mPrefs.unregisterOnSharedPreferenceChangeListener(listener)
    }

    fun getYandexToken(): String? {
        // A key that was never set reads as an empty string.
        return mPrefs.getString(KEY_YANDEX_TOKEN, "")
    }

    fun setYandexToken(yandexTokenValue: String?) {
        // commit stores the value before returning, so a read right afterwards sees the new token.
        mPrefs.edit().putString(KEY_YANDEX_TOKEN, yandexTokenValue).commit()
    }

    fun getYandexExpiresToken(): String? {
        return mPrefs.getString(KEY_YANDEX_EXPIRES_TOKEN, "")
    }

    fun setYandexExpiresToken(expiresTokenValue: String?) {
        mPrefs.edit().putString(KEY_YANDEX_EXPIRES_TOKEN, expiresTokenValue).commit()
    }

    fun getShowOnPermissionRequestBoardingScreen(): Boolean {
        // This defaults to true, so the permission screen shows until it is switched off.
        return mPrefs.getBoolean(KEY_ON_PERMISSION_REQUEST, true)
    }

    fun setShowOnPermissionRequestBoardingScreen(value: Boolean) {
        mPrefs.edit().putBoolean(KEY_ON_PERMISSION_REQUEST, value).apply()
    }

    fun getShowNotification(): Boolean {
        // Notifications default to on, while the wifi-only flag below defaults to off.
        return mPrefs.getBoolean(KEY_NOTIFICATION, true)
    }

    fun setShowNotification(isShowNotification: Boolean) {
        mPrefs.edit().putBoolean(KEY_NOTIFICATION, isShowNotification).apply()
    }

    fun getDownloadOnlyWifi(): Boolean {
        return mPrefs.getBoolean(KEY_WIFI, false)
    }

    fun setDownloadOnlyWifi(isDownloadOnlyWifi: Boolean) {
        mPrefs.edit().putBoolean(KEY_WIFI, isDownloadOnlyWifi).apply()
    }

    fun getFinishedSpectacleSet(): Set<String> {
        // The default is an empty set, so a missing key gives an empty set and not null.
        return mPrefs.getStringSet(KEY_FINISHED_SPECTACLE_SET, emptySet()) as Set<String>
    }

    fun setFinishedSpectacleSet(finishedSpectacleSet: Set<String>) {
        mPrefs.edit().putStringSet(KEY_FINISHED_SPECTACLE_SET, finishedSpectacleSet).apply()
    }

    fun getFinishedSpectacleIdList(): List<Long> {
        // Every stored string has to parse as a Long, for example {"12","7"} becomes [12, 7] in
        // set order, and a non-numeric entry makes toLong throw NumberFormatException.
        return getFinishedSpectacleSet().map { it.toLong() }
    }

    fun deleteAllSettings() {
        // This removes every key in the file, including the tokens and each per-spectacle media
        // entry.
        mPrefs.edit().clear().apply()
    }

    fun getSpectacleMedia(spectacleId: Long): String? {
        // The key comes from the id, so id 15 reads "spectacle_id_15", and the result is null when
        // nothing is stored.
        return mPrefs.getString("spectacle_id_$spectacleId", null)
    }

    fun setSpectacleMedia(spectacleId: Long, spectacleMedia: String) {
        mPrefs.edit().putString("spectacle_id_$spectacleId", spectacleMedia).apply()
    }

    companion object {
        const val KEY_ON_PERMISSION_REQUEST = "key_on_permission_request"
        const val KEY_NOTIFICATION = "key_notification"
        const val KEY_WIFI = "key_wifi"
        const val KEY_YANDEX_TOKEN = "key_yandex_token"
        const val KEY_YANDEX_EXPIRES_TOKEN = "key_yandex_expires_token"
        const val KEY_YANDEX_LOGIN = "key_yandex_login"
        const val KEY_FINISHED_SPECTACLE_SET = "key_finished_spectacle_set"
        const val KEY_SETTING_APP_LANGUAGE_SPECTACLE_SYSTEM = "key_setting_app_language_spectacle_system"
    }
}
