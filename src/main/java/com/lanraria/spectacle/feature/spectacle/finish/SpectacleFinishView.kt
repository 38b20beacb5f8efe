/*
 * Finish screen view contract, adding no methods to MvpView.
 */
package com.lanraria.spectacle.feature.spectacle.finish

import com.arellomobile.mvp.MvpView

interface SpectacleFinishView : MvpView {
}
