/*
 * Cicerone activity screen that wraps a plain-text send intent, carrying the given text, in a
 * chooser with no title. The user picks the target app each time.
 */
package com.lanraria.spectacle.common

import ru.terrakok.cicerone.android.support.SupportAppScreen

import android.content.Context
import android.content.Intent

/**
 * Экран выбора приложения, чтобы поделиться текстом
 */
class SharingScreen(private val text: String) : SupportAppScreen() {

    override fun getActivityIntent(context: Context?): Intent = Intent.createChooser(
        Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }, null)
}
