/*
 * A TextureView whose onMeasure fits the largest box of a fixed aspect ratio inside the space the
 * parent offers.
 */
package com.lanraria.spectacle.feature.ar

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import android.view.View

/**
 * A [TextureView] that measures itself to the ratio [mRatioWidth] : [mRatioHeight]
 * when both are non-zero, and to the given size otherwise.
 */
class AutoFitTextureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : TextureView(context, attrs, defStyle) {

    private var mRatioWidth = 0
    private var mRatioHeight = 0


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        // A zero in either term means no ratio is set, so the spec sizes pass through unchanged
        // and no division by zero can occur.
        if (0 == mRatioWidth || 0 == mRatioHeight) {
            setMeasuredDimension(width, height)
        } else {
            // This branch is width-bound when the ratio width at full height would overflow. For
            // ratio 4:3 and spec 1080x1920, 1920*4/3 = 2560 > 1080, so the view measures 1080x810;
            // integer division truncates.
            if (width < height * mRatioWidth / mRatioHeight) {
                setMeasuredDimension(width, width * mRatioHeight / mRatioWidth)
            } else {
                setMeasuredDimension(height * mRatioWidth / mRatioHeight, height)
            }
        }
    }
}
