/*
 * Tells Moxy how to create and attach the fragment's presenter. getPresenterFields reports a
 * single field named "presenter". Its providePresenter defers to the fragment's @ProvidePresenter
 * method, and bind writes the resulting instance back into the fragment.
 */
package com.lanraria.spectacle.feature.rating

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `RatingSpectacleFragment$$PresentersBinder` : PresenterBinder<RatingSpectacleFragment>() {

	override fun getPresenterFields(): MutableList<PresenterField<RatingSpectacleFragment>> = arrayListOf<PresenterField<RatingSpectacleFragment>>().apply {
		add(presenterBinder())
	}

	inner class presenterBinder : PresenterField<RatingSpectacleFragment>("presenter", null, RatingSpectaclePresenter::class.java) {

		override fun bind(target: RatingSpectacleFragment, presenter: MvpPresenter<*>) {
			// The cast holds because this field is registered with RatingSpectaclePresenter as its
			// presenter class.
			target.presenter = presenter as RatingSpectaclePresenter
		}

		override fun providePresenter(target: RatingSpectacleFragment): MvpPresenter<*> = target.providePresenter()
	}
}
