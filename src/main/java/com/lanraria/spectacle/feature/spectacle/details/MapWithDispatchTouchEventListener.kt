/*
 * Map fragment that wraps the map's own view in a frame layout. The frame's dispatchTouchEvent
 * tells an optional listener first, then passes the event on unchanged, so the map still gets
 * every gesture. With no listener set, touches simply go through.
 */
package com.lanraria.spectacle.feature.spectacle.details

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.maps.SupportMapFragment

/**
 * Карта, которая сообщает о касаниях до того, как их получит сама карта
 */
class MapWithDispatchTouchEventListener : SupportMapFragment() {

    interface OnTouchListener {
        fun onTouch()
    }

    private var listener: OnTouchListener? = null

    fun setListener(listener: OnTouchListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val mapView = super.onCreateView(inflater, container, savedInstanceState)
        return TouchableWrapper(requireContext()).apply { addView(mapView) }
    }

    private inner class TouchableWrapper(context: Context) : FrameLayout(context) {
        override fun dispatchTouchEvent(event: MotionEvent): Boolean {
            // Runs for every event of a gesture (down, each move, up), so one touch can call the
            // listener many times.
            listener?.onTouch()
            return super.dispatchTouchEvent(event)
        }
    }
}
