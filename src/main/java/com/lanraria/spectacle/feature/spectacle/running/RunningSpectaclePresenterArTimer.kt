/*
 * Counts down before the AR scene opens: on each tick the presenter's view shows the whole seconds
 * left, and at the end the view starts the AR activity.
 */
package com.lanraria.spectacle.feature.spectacle.running

import android.os.CountDownTimer

///Ar timer
class RunningSpectaclePresenterArTimer(private val presenter: RunningSpectaclePresenter, private val secondsInFuture: Int, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        // Integer division rounds down, so 9,500 ms left is shown as 9 seconds.
        presenter.viewState.showArTimerSeconds((millisUntilFinished / 1000).toInt())
    }

    /**
     * CountDownTimer calls this once after the last tick, and not at all if cancel() runs first.
     */
    override fun onFinish() {
        presenter.viewState.startArActivity()
    }
}
