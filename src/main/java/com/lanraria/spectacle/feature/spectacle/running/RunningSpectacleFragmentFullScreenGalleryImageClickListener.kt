/*
 * Passes an image path tapped in the full-screen gallery to the fragment's goToTheImageClick.
 */
package com.lanraria.spectacle.feature.spectacle.running

internal class RunningSpectacleFragmentFullScreenGalleryImageClickListener(private val fragment: RunningSpectacleFragment) :
    (String) -> Unit {

    override fun invoke(imagePath: String) {
        // Does the same for the full-screen gallery as RunningSpectacleFragmentGalleryImageClickListener.
        fragment.goToTheImageClick(imagePath)
    }
}
