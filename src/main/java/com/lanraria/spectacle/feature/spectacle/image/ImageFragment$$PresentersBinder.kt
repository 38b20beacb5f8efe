/*
 * Tells the MVP framework how to fill ImageFragment's presenter field. It returns a single
 * descriptor that gets the presenter from the fragment's providePresenter and casts it into the
 * fragment's lateinit field.
 */
package com.lanraria.spectacle.feature.spectacle.image

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `ImageFragment$$PresentersBinder` : PresenterBinder<ImageFragment>() {

    override fun getPresenterFields(): List<PresenterField<ImageFragment>> {
        val presenterFields: MutableList<PresenterField<ImageFragment>> = ArrayList<PresenterField<ImageFragment>>(1)
        presenterFields.add(presenterBinder())
        return presenterFields
    }

    inner class presenterBinder : PresenterField<ImageFragment>("presenter", null, ImagePresenter::class.java) {
        override fun bind(target: ImageFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as ImagePresenter
        }

        override fun providePresenter(delegated: ImageFragment): MvpPresenter<*> {
            return delegated.providePresenter()
        }
    }
}
