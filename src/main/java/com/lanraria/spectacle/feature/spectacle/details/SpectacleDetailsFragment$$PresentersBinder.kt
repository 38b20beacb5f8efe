/*
 * Connects Moxy to SpectacleDetailsFragment. It declares one presenter field, named presenter. Its
 * presenter is built by the fragment's providePresenter, then cast to SpectacleDetailsPresenter
 * and assigned to that field.
 */
package com.lanraria.spectacle.feature.spectacle.details

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `SpectacleDetailsFragment$$PresentersBinder` : PresenterBinder<SpectacleDetailsFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<SpectacleDetailsFragment>> = mutableListOf<PresenterField<SpectacleDetailsFragment>>().apply {
        add(presenterBinder())
    }

    inner class presenterBinder : PresenterField<SpectacleDetailsFragment>(
        "presenter",
        null,
        SpectacleDetailsPresenter::class.java
    ) {
        override fun bind(target: SpectacleDetailsFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as SpectacleDetailsPresenter
        }
        override fun providePresenter(target: SpectacleDetailsFragment): MvpPresenter<*> = target.providePresenter()
    }
}
