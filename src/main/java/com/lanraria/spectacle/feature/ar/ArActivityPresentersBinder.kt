/*
 * Lists for the MVP library the one presenter field of ArActivity. The library asks the field
 * binder for a presenter, which comes from the activity's providePresenter and its Koin scope,
 * then hands it back to bind, which stores it in activityPresenter.
 */
package com.lanraria.spectacle.feature.ar

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import java.util.ArrayList

class `ArActivity$$PresentersBinder` : PresenterBinder<ArActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in ArActivity>> {
        val presenters = ArrayList<PresenterField<in ArActivity>>(1)
        presenters.add(activityPresenterBinder())
        return presenters
    }

    /**
     * Targets the field named activityPresenter with a null tag; bind casts the given presenter to
     * ArActivityPresenter before storing it.
     */
    inner class activityPresenterBinder() : PresenterField<ArActivity>("activityPresenter", null, ArActivityPresenter::class.java) {
        override fun bind(target: ArActivity, presenter: MvpPresenter<*>) {
            target.activityPresenter = presenter as ArActivityPresenter
        }

        override fun providePresenter(target: ArActivity): MvpPresenter<*> {
            return target.providePresenter()
        }
    }
}
