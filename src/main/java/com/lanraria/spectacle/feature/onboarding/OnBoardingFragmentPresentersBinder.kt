/*
 * Connects Moxy to OnBoardingFragment's presenter field. Moxy gets the single field from
 * getPresenterFields, asks providePresenter for an instance, then calls bind to set it on the
 * fragment.
 */
package com.lanraria.spectacle.feature.onboarding

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `OnBoardingFragment$$PresentersBinder` : PresenterBinder<OnBoardingFragment>() {

    inner class presenterBinder : PresenterField<OnBoardingFragment>(
        "presenter", null, OnBoardingPresenter::class.java
    ) {
        override fun bind(target: OnBoardingFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as OnBoardingPresenter
        }

        override fun providePresenter(delegateTarget: OnBoardingFragment): MvpPresenter<*> {
            // This goes through the fragment's @ProvidePresenter method, so Koin builds the
            // presenter with the fragment's arguments.
            return delegateTarget.providePresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<OnBoardingFragment>> {
        return mutableListOf(presenterBinder())    }
}
