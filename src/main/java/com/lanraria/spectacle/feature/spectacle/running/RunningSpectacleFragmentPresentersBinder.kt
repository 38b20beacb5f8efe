/*
 * Tells the MVP library how to fill the fragment's presenter field. A single field named presenter
 * is declared. The fragment creates its presenter through providePresenter, and the library later
 * assigns the resolved instance back through bind.
 */
package com.lanraria.spectacle.feature.spectacle.running

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

import java.util.ArrayList

class `RunningSpectacleFragment$$PresentersBinder` : PresenterBinder<RunningSpectacleFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<RunningSpectacleFragment>> {
        // The list is sized for its one entry.
        val presenters = ArrayList<PresenterField<RunningSpectacleFragment>>(1)
        presenters.add(presenterBinder())
        return presenters
    }

    inner class presenterBinder : PresenterField<RunningSpectacleFragment>(
            "presenter",
            null,
            RunningSpectaclePresenter::class.java) {
        override fun bind(target: RunningSpectacleFragment, presenter: MvpPresenter<*>) {
            // This cast throws ClassCastException if the library passes a presenter of any other
            // class.
            target.presenter = presenter as RunningSpectaclePresenter
        }

        override fun providePresenter(target: RunningSpectacleFragment): MvpPresenter<*> {
            return target.providePresenter()
        }
    }
}
