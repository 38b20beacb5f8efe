/*
 * Cicerone screen that creates the full-screen image fragment for one image URL string.
 */
package com.lanraria.spectacle.common

import ru.terrakok.cicerone.android.support.SupportAppScreen

import com.lanraria.spectacle.feature.spectacle.image.ImageFragment

/**
 * Экран одной картинки во весь экран
 */
class ImageScreen(private val imageUrl: String) : SupportAppScreen() {

    override fun getFragment() = ImageFragment.newInstance(imageUrl)
}
