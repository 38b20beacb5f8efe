/*
 * Works like the app language switcher but for the spectacle language, built on
 * SpectacleLanguageView and the view_switch_spectacle_language layout. Each of the three views
 * calls selectLanguage with its fixed Language when clicked. selectLanguage unmarks every view in
 * langViews, marks the matching one and then passes the language to the stored callback. The
 * callback can be replaced at any time through setChangeCallback.
 */
package com.lanraria.spectacle.feature.spectacle.list

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.lanraria.spectacle.R
import com.lanraria.spectacle.common.Language

/**
 * Without a constructor that takes only a Context, this view needs an AttributeSet wherever it is
 * created.
 */
class SwitcherSpectacleLanguage(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Defaults to an empty lambda, so selections made before setChangeCallback go unreported.
     */
    private var onChange: (Language) -> Unit = {}

    /**
     * Filled at the end of init, in the order Ukrainian, English, Russian, so selectLanguage can
     * clear every view before marking one.
     */
    private var langViews = listOf<SpectacleLanguageView>()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_switch_spectacle_language, this, true)
        findViewById<SpectacleLanguageView>(R.id.specLangUk).setOnClickListener { selectLanguage(Language.UKRAINE) }
        findViewById<SpectacleLanguageView>(R.id.specLangEn).setOnClickListener { selectLanguage(Language.ENGLISH) }
        findViewById<SpectacleLanguageView>(R.id.specLangRu).setOnClickListener { selectLanguage(Language.RUSSIAN) }

        findViewById<SpectacleLanguageView>(R.id.specLangUk).text = context.getString(R.string.language_uk)
        findViewById<SpectacleLanguageView>(R.id.specLangEn).text = context.getString(R.string.language_en)
        findViewById<SpectacleLanguageView>(R.id.specLangRu).text = context.getString(R.string.language_rus)
        langViews = listOf(
            findViewById(R.id.specLangUk),
            findViewById(R.id.specLangEn),
            findViewById(R.id.specLangRu)
        )
    }

    fun selectLanguage(language: Language) {
        langViews.forEach { it.setSelection(false) }
        // A Language other than these three ends with no view marked, and onChange is still
        // called.
        when(language) {
            Language.UKRAINE -> findViewById<SpectacleLanguageView>(R.id.specLangUk).setSelection(true)
            Language.ENGLISH -> findViewById<SpectacleLanguageView>(R.id.specLangEn).setSelection(true)
            Language.RUSSIAN -> findViewById<SpectacleLanguageView>(R.id.specLangRu).setSelection(true)
            else -> {}
        }
        // Runs even when selectLanguage is called from code, so setting the initial value this way
        // also notifies the callback.
        onChange(language)
    }

    fun setChangeCallback(callback: (Language) -> Unit) {
        onChange = callback
    }
}
