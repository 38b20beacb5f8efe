/*
 * Connects SettingsFragment's presenter field to the MVP library. getPresenterFields exposes one
 * field descriptor; its providePresenter delegates creation to the fragment's own
 * providePresenter, and bind assigns the supplied instance to the fragment's lateinit presenter.
 */
package com.lanraria.spectacle.feature.settings

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `SettingsFragment$$PresentersBinder` : PresenterBinder<SettingsFragment>() {
    override fun getPresenterFields(): List<PresenterField<SettingsFragment>> {
        val presenterFields: MutableList<PresenterField<SettingsFragment>> = ArrayList(1)
        presenterFields.add(presenterBinder())
        return presenterFields
    }

    inner class presenterBinder : PresenterField<SettingsFragment>("presenter", null, SettingsPresenter::class.java) {
        override fun bind(target: SettingsFragment, presenter: MvpPresenter<*>) {
            // Unchecked cast: any presenter that is not a SettingsPresenter throws
            // ClassCastException here.
            target.presenter = presenter as SettingsPresenter
        }

        override fun providePresenter(delegateTarget: SettingsFragment): MvpPresenter<*> {
            return delegateTarget.providePresenter()
        }
    }
}
