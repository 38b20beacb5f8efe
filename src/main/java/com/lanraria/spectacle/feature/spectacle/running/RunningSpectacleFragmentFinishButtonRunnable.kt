/*
 * Switches the running-spectacle screen into its finished state. Progress is shown as full and the
 * text reads count of count. The finish button is shown and wired to open the finish screen, while
 * the ready, forward and next-chapter buttons are hidden.
 */
package com.lanraria.spectacle.feature.spectacle.running

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import com.lanraria.spectacle.R
import com.lanraria.spectacle.common.visible

import timber.log.Timber

class RunningSpectacleFragmentFinishButtonRunnable(private val owner: RunningSpectacleFragment, private val countChapters: Int) :
    Runnable {
    override fun run() {
        Timber.i("Спектакль прослушан")
        // For example, with 7 chapters the bar is set to 7 of 7 and the text reads 7, the from
        // string, then 7.
        owner.setProgress(countChapters, countChapters)
        // view!! throws if the fragment has no view, so this must run while its view exists. A
        // widget that findViewById does not find is skipped through ?.
        owner.view!!.findViewById<AppCompatTextView>(R.id.tv_running_spectacle_progress)?.text =
            "$countChapters ${owner.getString(R.string.from)} $countChapters"
        owner.view!!.findViewById<AppCompatButton>(R.id.b_running_spectacle_i_am_ready)?.visible(false)
        owner.view!!.findViewById<AppCompatButton>(R.id.b_running_spectacle_forward)?.visible(false)
        owner.view!!.findViewById<AppCompatButton>(R.id.b_running_spectacle_finish)?.visible(true)
        owner.view!!.findViewById<AppCompatButton>(R.id.b_running_spectacle_play_next_chapter)?.visible(false)
        owner.view!!.findViewById<AppCompatButton>(R.id.b_running_spectacle_finish)?.setOnClickListener {
            owner.presenter.goToSpectacleFinishScreen()
        }
    }
}
