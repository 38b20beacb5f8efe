/*
 * Confirming button listener for the end-spectacle dialog, which asks the presenter to run the
 * final chapter.
 */
package com.lanraria.spectacle.feature.spectacle.running

import android.content.DialogInterface
import android.os.Handler

internal class RunningSpectacleFragmentEndSpectacleListener(private val fragment: RunningSpectacleFragment) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The post defers the presenter call until the click callback has returned.
        Handler().post {
            fragment.presenter.runFinalChapter()
        }
    }
}
