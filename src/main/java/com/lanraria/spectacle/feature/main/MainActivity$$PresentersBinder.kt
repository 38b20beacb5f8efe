/*
 * Binds MainActivity's presenter field for Moxy. The binder lists one field, named presenter, with
 * no tag and MainActivityPresenter as its class. That field gets its instance from the activity's
 * providePresenter and writes it back into the activity.
 */
package com.lanraria.spectacle.feature.main

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `MainActivity$$PresentersBinder` : PresenterBinder<MainActivity>() {

    override fun getPresenterFields(): List<PresenterField<MainActivity>> {
        val presenterFields: MutableList<PresenterField<MainActivity>> = ArrayList(1)
        presenterFields.add(presenterBinder())
        return presenterFields
    }

    inner class presenterBinder : PresenterField<MainActivity>("presenter", null, MainActivityPresenter::class.java) {
        override fun bind(target: MainActivity, presenter: MvpPresenter<*>) {
            // The cast matches the class given to the field above, so the instance arriving here
            // is the one providePresenter built.
            target.presenter = presenter as MainActivityPresenter
        }

        override fun providePresenter(delegated: MainActivity): MvpPresenter<*> {
            return delegated.providePresenter()
        }
    }
}
