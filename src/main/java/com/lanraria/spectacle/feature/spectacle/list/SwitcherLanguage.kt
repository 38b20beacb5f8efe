/*
 * Inflates a row of three app language views and turns a click on any of them into a single
 * selection plus a callback. Clicks and outside calls both go through selectLanguage, which clears
 * every view, marks the chosen one and then reports the language to the callback installed by
 * setChangeCallback.
 */
package com.lanraria.spectacle.feature.spectacle.list

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.lanraria.spectacle.R
import com.lanraria.spectacle.common.Language

/**
 * The only constructor takes a non-null AttributeSet, so creating this view from code also needs
 * one.
 */
class SwitcherLanguage(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Stays a no-op until setChangeCallback replaces it, so earlier selections still update the
     * views but notify no one.
     */
    private var onChange: (Language) -> Unit = {}

    private var langViews = listOf<AppLanguageView>()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_switch_language, this, true)
        findViewById<AppLanguageView>(R.id.viewLangUk).setOnClickListener { selectLanguage(Language.UKRAINE) }
        findViewById<AppLanguageView>(R.id.viewLangEn).setOnClickListener { selectLanguage(Language.ENGLISH) }
        findViewById<AppLanguageView>(R.id.viewLangRu).setOnClickListener { selectLanguage(Language.RUSSIAN) }

        findViewById<AppLanguageView>(R.id.viewLangUk).text = context.getString(R.string.language_uk)
        findViewById<AppLanguageView>(R.id.viewLangEn).text = context.getString(R.string.language_en)
        findViewById<AppLanguageView>(R.id.viewLangRu).text = context.getString(R.string.language_rus)
        langViews = listOf(
            findViewById(R.id.viewLangUk),
            findViewById(R.id.viewLangEn),
            findViewById(R.id.viewLangRu)
        )
    }

    fun selectLanguage(language: Language) {
        langViews.forEach { it.setSelection(false) }
        // Any other Language value leaves all three views cleared but still reaches the callback.
        when(language) {
            Language.UKRAINE -> findViewById<AppLanguageView>(R.id.viewLangUk).setSelection(true)
            Language.ENGLISH -> findViewById<AppLanguageView>(R.id.viewLangEn).setSelection(true)
            Language.RUSSIAN -> findViewById<AppLanguageView>(R.id.viewLangRu).setSelection(true)
            else -> {}
        }
        // Fires on every call, not only on clicks, so restoring a selection from code also
        // triggers the callback.
        onChange(language)
    }

    fun setChangeCallback(callback: (Language) -> Unit) {
        onChange = callback
    }
}
