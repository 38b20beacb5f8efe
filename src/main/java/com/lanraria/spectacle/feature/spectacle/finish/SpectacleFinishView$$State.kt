/*
 * Holds view state for SpectacleFinishView, which declares no methods, so it records no commands.
 */
package com.lanraria.spectacle.feature.spectacle.finish

import com.arellomobile.mvp.viewstate.MvpViewState

class `SpectacleFinishView$$State` : MvpViewState<SpectacleFinishView>(), SpectacleFinishView {
}
