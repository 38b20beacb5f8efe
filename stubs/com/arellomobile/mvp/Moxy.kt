// Stand-in for Moxy 1 (com.arellomobile.mvp), which no registry serves: its names handed on to moxy-community 2,
// the same library under the package `moxy`.
package com.arellomobile.mvp

typealias MvpView = moxy.MvpView
typealias MvpPresenter<View> = moxy.MvpPresenter<View>
typealias PresenterBinder<PresentersContainer> = moxy.PresenterBinder<PresentersContainer>
typealias ViewStateProvider = moxy.ViewStateProvider
typealias InjectViewState = moxy.InjectViewState
typealias MvpAppCompatActivity = moxy.MvpAppCompatActivity
typealias MvpAppCompatFragment = moxy.MvpAppCompatFragment
