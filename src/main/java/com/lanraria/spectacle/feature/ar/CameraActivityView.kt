/*
 * Empty view interface that declares no methods for implementers.
 */
package com.lanraria.spectacle.feature.ar

interface CameraActivityView {
}
