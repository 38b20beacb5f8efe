/*
 * Tells Moxy which fragment field holds the presenter. Its only entry, named "presenter", builds
 * the presenter through the fragment's providePresenter. bind then assigns the result to the
 * fragment's lateinit field.
 */
package com.lanraria.spectacle.feature.aboutproject

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `AboutProjectFragment$$PresentersBinder` : PresenterBinder<AboutProjectFragment>() {

        override fun getPresenterFields(): MutableList<PresenterField<in AboutProjectFragment>> {
                return mutableListOf(
                        presenterBinder()
                )
        }

        inner class presenterBinder :
                PresenterField<AboutProjectFragment>("presenter", null, AboutProjectPresenter::class.java) {

                override fun bind(target: AboutProjectFragment, presenter: MvpPresenter<*>) {
                        // The cast throws ClassCastException if any other presenter type is passed
                        // in.
                        target.presenter = presenter as AboutProjectPresenter
                }

                override fun providePresenter(fragment: AboutProjectFragment): MvpPresenter<*> = fragment.providePresenter()
        }
}
