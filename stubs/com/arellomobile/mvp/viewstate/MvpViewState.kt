// Stand-in for Moxy 1's view state: moxy-community 2's MvpViewState under the field names Moxy 1 used.
package com.arellomobile.mvp.viewstate

import moxy.MvpView
import moxy.viewstate.ViewCommands

typealias ViewCommand<View> = moxy.viewstate.ViewCommand<View>

abstract class MvpViewState<View : MvpView> : moxy.viewstate.MvpViewState<View>() {
    protected val mViewCommands: ViewCommands<View>
        get() = viewCommands

    protected val mViews: Set<View>
        get() = views
}
