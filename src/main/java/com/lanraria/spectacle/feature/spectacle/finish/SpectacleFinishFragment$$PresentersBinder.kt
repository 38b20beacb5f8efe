/*
 * Tells the MVP framework how to fill SpectacleFinishFragment's presenter field.
 * getPresenterFields returns a one-element list with a field descriptor, whose providePresenter
 * asks the fragment to build the presenter and whose bind stores it in the fragment.
 */
package com.lanraria.spectacle.feature.spectacle.finish

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `SpectacleFinishFragment$$PresentersBinder` : PresenterBinder<SpectacleFinishFragment>() {

    override fun getPresenterFields(): List<PresenterField<SpectacleFinishFragment>> {
        val presenterFields: MutableList<PresenterField<SpectacleFinishFragment>> = ArrayList<PresenterField<SpectacleFinishFragment>>(1)
        presenterFields.add(presenterBinder())
        return presenterFields
    }

    inner class presenterBinder : PresenterField<SpectacleFinishFragment>("presenter",
        null,
        SpectacleFinishPresenter::class.java) {
        override fun bind(target: SpectacleFinishFragment, presenter: MvpPresenter<*>) {
            // This assigns the fragment's lateinit field, so the fragment must not touch presenter
            // before this binding has run.
            target.presenter = presenter as SpectacleFinishPresenter
        }

        override fun providePresenter(delegated: SpectacleFinishFragment): MvpPresenter<*> {
            return delegated.providePresenter()
        }
    }
}
