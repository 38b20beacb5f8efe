// Stand-in for Sceneform's AR fragment (see com.google.ar.sceneform.Scene): it shows the scene view; with no
// camera no plane is found, so no tap on a plane arrives.
package com.google.ar.sceneform.ux

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.google.ar.core.HitResult
import com.google.ar.core.Plane
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.Node

class TransformationSystem {
    var selectedNode: Node? = null
}

class TransformableNode(val transformationSystem: TransformationSystem) : Node() {
    fun select() {
        transformationSystem.selectedNode = this
    }
}

class PlaneDiscoveryController {
    /**
     * Empty; Sceneform's hides the plane-finding hint.
     */
    fun hide() {
    }
}

class ArFragment : Fragment() {
    fun interface OnTapArPlaneListener {
        fun onTapPlane(hitResult: HitResult, plane: Plane, motionEvent: MotionEvent)
    }

    val arSceneView = ArSceneView()
    val transformationSystem = TransformationSystem()
    val planeDiscoveryController = PlaneDiscoveryController()
    private var tapListener: OnTapArPlaneListener? = null

    fun setOnTapArPlaneListener(listener: OnTapArPlaneListener) {
        tapListener = listener
    }

    /**
     * Returns an empty layout; Sceneform's holds the AR scene view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext())
}
