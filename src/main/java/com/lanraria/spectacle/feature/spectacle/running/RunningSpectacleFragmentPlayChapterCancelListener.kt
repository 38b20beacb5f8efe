/*
 * Listener with an empty body, so its button only closes the dialog.
 */
package com.lanraria.spectacle.feature.spectacle.running

import android.content.DialogInterface

internal object RunningSpectacleFragmentPlayChapterCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {}
}
