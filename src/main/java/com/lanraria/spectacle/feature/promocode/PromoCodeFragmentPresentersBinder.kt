/*
 * Lets Moxy fill the fragment's presenter field: it reports that one field, gets a new instance
 * from the fragment's providePresenter and assigns it back. The cast in bind throws if some other
 * presenter type arrives.
 */
package com.lanraria.spectacle.feature.promocode

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `PromoCodeFragment$$PresentersBinder` : PresenterBinder<PromoCodeFragment>() {

    override fun getPresenterFields() = ArrayList<PresenterField<PromoCodeFragment>>(1)
            .apply { add(presenterBinder()) }

    inner class presenterBinder : PresenterField<PromoCodeFragment>("presenter", null, PromoCodePresenter::class.java) {

        override fun bind(target: PromoCodeFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as PromoCodePresenter
        }

        override fun providePresenter(target: PromoCodeFragment) = target.providePresenter()
    }
}
