/*
 * Keeps the list of pending downloads across restarts as one Gson JSON string in the default
 * shared preferences, and it is read and written only through value.
 */
package com.lanraria.spectacle.provider

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.lanraria.spectacle.model.entity.SpectacleDownload
import com.google.gson.Gson

class PendingDownloadsProvider(context: Context, private val mGson: Gson) {
    companion object {
        private const val KEY_PENDING_DOWNLOADS = "pending_downloads"
    }

    private val mPrefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    var value: List<SpectacleDownload>?
        get() = mPrefs.getString(KEY_PENDING_DOWNLOADS, null)?.let {
            mGson.fromJson(it, Array<SpectacleDownload>::class.java)?.toMutableList()
        }
        set(value) {
            val json = mGson.toJson(value)
            mPrefs.edit().putString(KEY_PENDING_DOWNLOADS, json).apply()
        }
}
