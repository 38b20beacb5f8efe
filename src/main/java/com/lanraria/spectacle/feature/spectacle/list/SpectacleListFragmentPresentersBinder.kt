/*
 * Lets the Moxy library fill SpectacleListFragment.presenter. The single field entry gets an
 * instance from the fragment's providePresenter, and bind stores that presenter in the field.
 */
package com.lanraria.spectacle.feature.spectacle.list

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `SpectacleListFragment$$PresentersBinder` : PresenterBinder<SpectacleListFragment>() {

  inner class presenterBinder : PresenterField<SpectacleListFragment>(
      "presenter",

      null,
      SpectacleListPresenter::class.java) {

    override fun bind(target: SpectacleListFragment, presenter: MvpPresenter<*>) {
      // The cast throws ClassCastException if any other presenter type is passed.
      target.presenter = presenter as SpectacleListPresenter
    }

    override fun providePresenter(delegated: SpectacleListFragment): MvpPresenter<*> {
      return delegated.providePresenter()
    }
  }

  override fun getPresenterFields(): MutableList<PresenterField<SpectacleListFragment>> {
    // The capacity of one matches the single presenter field being bound.
    val presenterFields: MutableList<PresenterField<SpectacleListFragment>> = ArrayList(1)
    presenterFields.add(presenterBinder())
    return presenterFields
  }
}
