/*
 * Adapts an Int callback so that a tapped chapter's order number is forwarded to the fragment's
 * playChapterClickListener.
 */
package com.lanraria.spectacle.feature.spectacle.running

internal class RunningSpectacleFragmentChapterClickListener(private val fragment: RunningSpectacleFragment) : (Int) -> Unit {

    override fun invoke(orderChapter: Int) {
        this.fragment.playChapterClickListener(orderChapter)
    }
}
