// Stand-in for Sceneform's vector (see com.google.ar.sceneform.Scene).
package com.google.ar.sceneform.math

/**
 * Immutable here; Sceneform's has mutable fields.
 */
data class Vector3(val x: Float, val y: Float, val z: Float) {
    companion object {
        @JvmStatic
        fun zero() = Vector3(0f, 0f, 0f)

        @JvmStatic
        fun one() = Vector3(1f, 1f, 1f)
    }
}
