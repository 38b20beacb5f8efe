/*
 * Empty view state for ArActivityView; the interface has no view methods, so it queues no
 * commands.
 */
package com.lanraria.spectacle.feature.ar

import com.arellomobile.mvp.viewstate.MvpViewState

class `ArActivityView$$State` : MvpViewState<ArActivityView>(), ArActivityView {}
