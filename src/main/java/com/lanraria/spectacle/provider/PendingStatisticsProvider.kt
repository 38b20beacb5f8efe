/*
 * Keeps the pending statistics entries across restarts as a JSON array under one key in the
 * default shared preferences, using the Gson instance passed in.
 */
package com.lanraria.spectacle.provider

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.lanraria.spectacle.model.entity.StatisticsDownload
import com.google.gson.Gson

class PendingStatisticsProvider(context: Context, private val mGson: Gson) {
    companion object {
        private const val KEY_PENDING_STATISTICS = "pending_statistics"
    }

    private val mPrefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    var value: List<StatisticsDownload>?
        get() = mPrefs.getString(KEY_PENDING_STATISTICS, null)?.let {
            mGson.fromJson(it, Array<StatisticsDownload>::class.java)?.toMutableList()
        }
        set(value) {
            // Assigning null saves the JSON text "null", which reads back as null. apply() updates
            // the in-memory preferences at once and writes to disk in the background.
            val json = mGson.toJson(value)
            mPrefs.edit().putString(KEY_PENDING_STATISTICS, json).apply()
        }
}
