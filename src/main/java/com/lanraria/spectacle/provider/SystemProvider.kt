/*
 * Keeps the app's settings in a private SharedPreferences store. Each property's getter reads one
 * key and falls back to a default, and its setter writes through apply(), which updates memory at
 * once and saves to disk in the background, so values persist across restarts.
 */
package com.lanraria.spectacle.provider

import android.content.Context
import android.content.SharedPreferences

import com.lanraria.spectacle.common.Language

class SystemProvider(context: Context) {
	private val prefs: SharedPreferences = context.getSharedPreferences(KEY_PREFS_NAME, Context.MODE_PRIVATE)

	companion object {
		const val KEY_PREFS_NAME = "system_provider_prefs"

		const val KEY_SETTING_SPECTACLE_LANG = "key_setting_spectacle_lang"
		const val KEY_SETTING_APP_LANG = "key_setting_app_lang"
		const val KEY_SETTING_APP_FIRST_RUN = "key_setting_app_first_run"

		const val KEY_SPECTACLE_LIST_SWITCH_SPECTACLE_LANGUAGE = "key_spectacle_list_switch_spectacle_language"
		const val KEY_ON_BOARDING_BEFORE_START_DATETIME_SPECTACLE_SCREEN = "key_on_boarding_before_start_datetime_spectacle_screen"
		const val KEY_ON_BOARDING_SPECTACLE_SCREEN = "key_on_boarding_spectacle_screen"
		const val KEY_ON_BOARDING_SCREEN = "key_on_boarding_screen"
	}

	/**
	 * Returns "uk" until a value is stored; setting null clears the key, so later reads return
	 * "uk" again.
	 */
	var spectacleLanguage: String?
		get() = prefs.getString(KEY_SETTING_SPECTACLE_LANG, "uk")
		set(language) {
			prefs.edit().putString(KEY_SETTING_SPECTACLE_LANG, language).apply()
		}

	var appLanguage: String?
		get() = prefs.getString(KEY_SETTING_APP_LANG, Language.UKRAINE.value)
		set(language) {
			prefs.edit().putString(KEY_SETTING_APP_LANG, language).apply()
		}

	/**
	 * Reads true until some caller stores false.
	 */
	var firstRun: Boolean
		get() = prefs.getBoolean(KEY_SETTING_APP_FIRST_RUN, true)
		set(first) {
			prefs.edit().putBoolean(KEY_SETTING_APP_FIRST_RUN, first).apply()
		}

	/**
	 * Defaults to false, so it reads true only after a caller stores true.
	 */
	var showOnBoardingScreen: Boolean
		get() = prefs.getBoolean(KEY_ON_BOARDING_SCREEN, false)
		set(first) {
			prefs.edit().putBoolean(KEY_ON_BOARDING_SCREEN, first).apply()
		}
}
