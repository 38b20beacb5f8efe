// Stand-in for Sceneform (com.google.ar.sceneform), a renderer that no registry serves: its scene graph keeps the
// nodes the app adds and draws nothing. With no camera here no frame ever arrives, so no update is dispatched.
package com.google.ar.sceneform

import com.google.ar.core.Anchor
import com.google.ar.core.Frame
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.Renderable
import com.google.ar.sceneform.rendering.RenderableInstance

class FrameTime

open class NodeParent {
    val children = mutableListOf<Node>()

    fun addChild(node: Node) = node.setParent(this)
}

class Scene : NodeParent() {
    private val onUpdateListeners = mutableListOf<OnUpdateListener>()

    interface OnUpdateListener {
        fun onUpdate(frameTime: FrameTime)
    }

    fun addOnUpdateListener(listener: OnUpdateListener) {
        onUpdateListeners.add(listener)
    }
}

open class Node : NodeParent() {
    var parent: NodeParent? = null
        private set

    val scene: Scene?
        get() = parent.let { if (it is Node) it.scene else it as? Scene }

    var renderable: Renderable? = null
        set(value) {
            field = value
            renderableInstance = value?.let { RenderableInstance(it) }
        }

    var renderableInstance: RenderableInstance? = null
        private set

    var localPosition: Vector3 = Vector3.zero()
    var localScale: Vector3 = Vector3.one()
    /**
     * Not linked to localScale here; in Sceneform, setting the world scale sets the local scale
     * through the parent's.
     */
    var worldScale: Vector3 = Vector3.one()

    fun setParent(parent: NodeParent?) {
        this.parent?.children?.remove(this)
        this.parent = parent
        parent?.children?.add(this)
    }
}

class AnchorNode(val anchor: Anchor) : Node()

class ArSceneView {
    val scene = Scene()

    // The camera's latest frame; there is no camera here.
    val arFrame: Frame? = null

    /**
     * Empty; Sceneform's resumes the AR session and rendering.
     */
    fun resume() {
    }
}
