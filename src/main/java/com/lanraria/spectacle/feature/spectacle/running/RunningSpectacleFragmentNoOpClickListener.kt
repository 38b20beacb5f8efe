/*
 * Shared dialog click listener with an empty body, for buttons that should only close their
 * dialog.
 */
package com.lanraria.spectacle.feature.spectacle.running

import android.content.DialogInterface

internal object RunningSpectacleFragmentNoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {}
}
