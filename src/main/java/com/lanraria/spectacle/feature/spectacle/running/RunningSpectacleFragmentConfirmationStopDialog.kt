/*
 * Builds the confirmation dialog shown before a running spectacle is ended. It cannot be
 * cancelled, so the user must pick a button. Yes stops playback, reports the interruption and
 * returns to the spectacle list, while No only closes the dialog.
 */
package com.lanraria.spectacle.feature.spectacle.running

import android.content.DialogInterface
import android.os.Handler

import androidx.appcompat.app.AlertDialog

import com.lanraria.spectacle.R

internal class RunningSpectacleFragmentConfirmationStopDialog(private val fragment: RunningSpectacleFragment) :
    () -> AlertDialog {

    override fun invoke(): AlertDialog {
        return AlertDialog.Builder(this.fragment.requireContext())
            .setCancelable(false)
            .setMessage(this.fragment.getString(R.string.confirmation_finish_spectacle))
            .setPositiveButton(this.fragment.getString(R.string.yes), DialogInterface.OnClickListener { _, _ ->
                Handler().post {
                    // The player is stopped and the interruption reported before the screen is
                    // left. The post lets all three calls run after the click callback returns.
                    fragment.presenter.stopPlayer()
                    fragment.presenter.analyticsSpectacleInterrupted()
                    fragment.presenter.goToSpectacleListScreen()
                }
            })
            .setNegativeButton(this.fragment.getString(R.string.no), DialogInterface.OnClickListener { _, _ -> })
            .create()
    }
}
