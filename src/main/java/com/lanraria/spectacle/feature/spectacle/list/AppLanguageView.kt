/*
 * A custom ConstraintLayout that inflates view_app_language into itself and shows one language
 * label with a selected and an unselected look. Callers read and write the label through text and
 * switch the look through setSelection, which swaps both the text colour and the background
 * drawable.
 */
package com.lanraria.spectacle.feature.spectacle.list

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.lanraria.spectacle.R

import kotlinx.android.synthetic.main.view_app_language.view.*

class AppLanguageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var mSelected = false
    private var selectedTextColor = 0
    private var defaultTextColor = 0
    var text : String
        get() {
            return tvLanguage.text.toString()
        } set(value) {
            tvLanguage.text = value
        }

    // check or uncheck
    fun setSelection(isSelect : Boolean) {
        // Calls that repeat the current state return early. Because mSelected starts false, a
        // first call with false on a new view changes nothing, and the inflated layout's own
        // styling stays.
        if (mSelected == isSelect) {
            return
        }
        mSelected = isSelect
        if (isSelect) {
            tvLanguage.setTextColor(selectedTextColor)
            tvLanguage.background = context.getDrawable(R.drawable.switch_language_check)
        } else {
            tvLanguage.setTextColor(defaultTextColor)
            tvLanguage.background = context.getDrawable(R.drawable.switch_language_uncheck)
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_app_language, this, true)

        selectedTextColor = Color.parseColor("#ffffff")
        defaultTextColor = Color.parseColor("#1A5AB1")
    }
}
