/*
 * Scales and fades pager pages by their distance from the centre.
 */
package com.lanraria.spectacle.feature.spectacle.details

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/**
 * Pages beside the current one are shown smaller and fainter as they slide away.
 */
object ActionsPagerTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        // Position is the page's offset in page widths. At -0.4 a page gets scaleY 0.94 and alpha
        // 0.8; at 1 or further it gets 0.85 and 0.5.
        val offset = abs(position).coerceAtMost(1F)
        page.scaleY = 1F - offset * 0.15F
        page.alpha = 1F - offset * 0.5F
    }
}
