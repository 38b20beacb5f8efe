// Stand-in for Moxy 1's presenter annotations and fields, handed on to moxy-community 2.
package com.arellomobile.mvp.presenter

typealias InjectPresenter = moxy.presenter.InjectPresenter
typealias ProvidePresenter = moxy.presenter.ProvidePresenter
typealias PresenterField<PresentersContainer> = moxy.presenter.PresenterField<PresentersContainer>
