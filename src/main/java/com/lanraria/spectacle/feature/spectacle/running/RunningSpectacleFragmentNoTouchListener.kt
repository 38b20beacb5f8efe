/*
 * Returns true for every event, so the view it is set on consumes all touches.
 */
package com.lanraria.spectacle.feature.spectacle.running

import android.view.MotionEvent
import android.view.View

internal object RunningSpectacleFragmentNoTouchListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {return true}
}
