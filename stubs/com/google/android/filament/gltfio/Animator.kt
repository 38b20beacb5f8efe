// Stand-in for filament's glTF animator (see com.google.ar.sceneform.Scene): it keeps the pose each animation was
// last set to; there are no bones to move.
package com.google.android.filament.gltfio

class Animator(private val durations: List<Float>) {
    private val times = FloatArray(durations.size)

    val animationCount: Int
        get() = durations.size

    fun getAnimationDuration(index: Int) = durations[index]

    fun applyAnimation(index: Int, time: Float) {
        times[index] = time
    }

    /**
     * Empty here; filament computes the bone matrices and passes them on.
     */
    fun updateBoneMatrices() {
    }
}
