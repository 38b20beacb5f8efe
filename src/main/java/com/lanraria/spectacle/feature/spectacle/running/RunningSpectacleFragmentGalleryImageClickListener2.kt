package com.lanraria.spectacle.feature.spectacle.running

internal class RunningSpectacleFragmentGalleryImageClickListener2(private val fragment: RunningSpectacleFragment) :
    (String) -> Unit {

    override fun invoke(imagePath: String) {
        // Does the same as RunningSpectacleFragmentGalleryImageClickListener1.
        fragment.goToTheImageClick(imagePath)
    }
}
