/*
 * A custom ConstraintLayout that inflates view_spectacle_language into itself and shows a language
 * label with a selected and an unselected look. The text property reads and writes the label, and
 * setSelection swaps its colour and background.
 */
package com.lanraria.spectacle.feature.spectacle.list

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.lanraria.spectacle.R

import kotlinx.android.synthetic.main.view_spectacle_language.view.*

class SpectacleLanguageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var mSelected = false
    private var selectedTextColor = 0
    private var defaultTextColor = 0
    var text : String
        get() {
            return tv_spec_language.text.toString()
        } set(value) {
            tv_spec_language.text = value
        }

    // check or uncheck
    fun setSelection(isSelect : Boolean) {
        // Same-state calls return early, so a first call with false on a new view leaves the
        // layout's default styling untouched.
        if (mSelected == isSelect) {
            return
        }
        mSelected = isSelect
        if (isSelect) {
            tv_spec_language.setTextColor(selectedTextColor)
            tv_spec_language.background = context.getDrawable(R.drawable.switch_language_check)
        } else {
            tv_spec_language.setTextColor(defaultTextColor)
            // Unlike the selected state, unselecting removes the background entirely instead of
            // using another drawable.
            tv_spec_language.background = null
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_spectacle_language, this, true)

        selectedTextColor = Color.parseColor("#000000")
        defaultTextColor = Color.parseColor("#1A5AB1")
    }
}
