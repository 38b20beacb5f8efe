/*
 * Empty presenter class with no state and no behavior.
 */
package com.lanraria.spectacle.feature.ar

class CameraActivityPresenter {
}
