/*
 * Stands as a (String) -> Unit, so the gallery can call it like a plain function with the tapped
 * image path.
 */
package com.lanraria.spectacle.feature.spectacle.running

internal class RunningSpectacleFragmentGalleryImageClickListener(private val fragment: RunningSpectacleFragment) :
    (String) -> Unit {

    override fun invoke(imagePath: String) {
        // Hands the tapped image path straight to the fragment.
        this.fragment.goToTheImageClick(imagePath)
    }
}
