/*
 * Keeps one chapter order and, on click, asks the presenter to make that chapter current and play
 * it.
 */
package com.lanraria.spectacle.feature.spectacle.running

import android.content.DialogInterface
import android.os.Handler

internal class RunningSpectacleFragmentPlayChapterListener(
    private val fragment: RunningSpectacleFragment,
    private val orderChapter: Int
) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The post runs the presenter call after the click callback has returned.
        Handler().post {
            fragment.presenter.setChapterByOrderAsCurrentChapterAndPlay(orderChapter)
        }
    }
}
