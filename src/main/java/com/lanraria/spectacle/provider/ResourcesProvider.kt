/*
 * Wraps a Context so that other classes can look up strings, colors and drawables by resource id
 * without keeping a Context themselves.
 */
package com.lanraria.spectacle.provider

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

class ResourcesProvider(private val mContext: Context) {

    fun getString(id: Int): String {
        return mContext.getString(id)
    }

    fun getColor(id: Int): Int {
        return ContextCompat.getColor(mContext, id)
    }

    fun getDrawable(id: Int): Drawable? {
        return mContext.getDrawable(id)
    }
}
