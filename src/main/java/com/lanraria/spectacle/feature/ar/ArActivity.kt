/*
 * Shows a glTF model, loaded from a file path passed in the intent, inside an AR scene, and
 * listens to the player service so that it can offer a next-chapter button once playback finishes.
 * The model loads asynchronously into renderable and into globalNode, a node kept at zero scale
 * until it is placed. Placement happens once in onUpdate, on the first plane reported as tracking,
 * and again on every tap on a detected plane. onUpdate also steps each registered animation every
 * frame. The close and next-chapter buttons leave through back navigation with RESULT_CANCELED or
 * RESULT_OK, so the caller learns which one was chosen.
 */
package com.lanraria.spectacle.feature.ar

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.collection.ArraySet
import androidx.constraintlayout.widget.ConstraintLayout
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.lanraria.spectacle.App
import com.lanraria.spectacle.R
import com.lanraria.spectacle.feature.base.BaseActivity
import com.lanraria.spectacle.feature.player.IPlayerService
import com.lanraria.spectacle.feature.player.IPlayerServiceCallback
import com.lanraria.spectacle.feature.player.PlayerService
import com.lanraria.spectacle.model.entity.Chapter
import com.lanraria.spectacle.provider.ServicesProvider
import com.google.android.filament.gltfio.Animator
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.ar.core.Plane
import com.google.ar.core.TrackingState
import com.google.ar.sceneform.AnchorNode
import com.google.ar.sceneform.FrameTime
import com.google.ar.sceneform.Scene
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.Color
import com.google.ar.sceneform.rendering.ModelRenderable
import com.google.ar.sceneform.rendering.Renderable
import com.google.ar.sceneform.ux.ArFragment
import com.google.ar.sceneform.ux.TransformableNode
import org.koin.androidx.scope.currentScope
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import ru.terrakok.cicerone.android.support.SupportAppNavigator
import timber.log.Timber

class ArActivity : BaseActivity(), ArActivityView, Scene.OnUpdateListener {

    @InjectPresenter
    lateinit var activityPresenter: ArActivityPresenter

    /**
     * Text from ARG_HINT_AR_TITLE, shown in the helper title until a model is placed; null if the
     * extra is absent.
     */
    private var arGuideHint: String? = null

    /**
     * Lets the MVP library take the presenter from the activity's Koin scope; the presenters
     * binder calls this.
     */
    @ProvidePresenter
    fun providePresenter() =
            currentScope.get<ArActivityPresenter>()

    override val layoutRes: Int = R.layout.activity_host

    override val navigator: SupportAppNavigator = SupportAppNavigator(this, R.id.ar_container)

    private lateinit var scene: Scene

    /**
     * Built on the application context, matching the bind made on App.instance in onCreate.
     */
    private val playerIntent = Intent(App.instance, PlayerService::class.java)

    /**
     * Remote interface of the player service. It is null until connected, and null again after a
     * disconnect or a failed callback registration, so every call on it goes through ?.
     */
    var playerService: IPlayerService? = null

    override fun onStart() {
        super.onStart()
        bindService(Intent(this, PlayerService::class.java), serviceConnection,
                Context.BIND_AUTO_CREATE)
    }

    override fun onStop() {
        // Pairs with the bindService call in onStart.
        unbindService(serviceConnection)
        super.onStop()
    }

    /**
     * Undoes the bind of onCreate, and the callback's registration, so neither outlives the screen.
     */
    override fun onDestroy() {
        playerService?.unregisterCallback(playerServiceCallback, TAG_FOR_COOKIE_SERVICE_CALL_BACK)
        App.instance.unbindService(serviceConnection)
        super.onDestroy()
    }

    companion object {
        /**
         * The same tag is passed to both registerCallback and unregisterCallback.
         */
        private const val TAG_FOR_COOKIE_SERVICE_CALL_BACK = "ArActivity"

        /**
         * Extra keys read in onCreate: a filesystem path to the model file and the hint text.
         */
        const val ARG_PATH_TO_AR_FILE = "arg_path_to_ar_file"
        const val ARG_HINT_AR_TITLE = "arg_hint_ar_title"
    }

    /**
     * Called by the service with playback progress; only the finished flag is used here. The call
     * may arrive off the main thread, so view changes are posted to the main looper while the
     * pause requests go straight to the service.
     */
    private val playerServiceCallback = object : IPlayerServiceCallback.Stub() {
        override fun reportProgress(aChapter: Chapter, aProgress: Int, aDuration: Int,
                                    aIsFinished: Boolean, aState: Int) {
            if (aIsFinished) {
                playerService?.handleAction(ServicesProvider.ACTION_PAUSE)
                Handler(Looper.getMainLooper()).post {
                    // Reveals the next-chapter button group and swaps the helper text for the
                    // next-chapter prompt.
                    findViewById<ConstraintLayout>(R.id.b_next_chapter_ar_group).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.ar_helper_title).visibility =
                            View.VISIBLE
                    findViewById<TextView>(R.id.ar_helper_title).text =
                            getString(R.string.ar_next_chapter_title)
                }

                playerService?.handleAction(ServicesProvider.ACTION_PAUSE)
            }

        }
    }

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // Wraps the binder as the service interface, then registers the progress callback.
            playerService = IPlayerService.Stub.asInterface(service)
            try {
                playerService?.registerCallback(playerServiceCallback,
                        TAG_FOR_COOKIE_SERVICE_CALL_BACK)
            } catch (e: RemoteException) {
                Timber.e(e)
                // A failed registration leaves no callback, so the reference is dropped and later
                // ?. calls are skipped.
                playerService = null
            }
        }

        override fun onServiceDisconnected(className: ComponentName) {
            playerService = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ar)

        App.instance.bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE)

        // Both extras may be missing. With no model path nothing loads, taps do nothing and
        // onUpdate never places a node.
        arModel = intent.getStringExtra(ARG_PATH_TO_AR_FILE)
        arGuideHint = intent.getStringExtra(ARG_HINT_AR_TITLE)
        // The cast throws if ux_fragment in the layout is not an ArFragment.
        arFragment = supportFragmentManager.findFragmentById(
                R.id.ux_fragment) as ArFragment

        findViewById<TextView>(R.id.ar_helper_title).text = arGuideHint
        scene = arFragment!!.arSceneView.scene
        findViewById<FloatingActionButton>(R.id.fab_close_ar).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            onBackPressed()
        }
        findViewById<RelativeLayout>(R.id.b_next_chapter_ar).setOnClickListener {
            setResult(Activity.RESULT_OK)
            onBackPressed()
        }

        findViewById<ImageButton>(R.id.ib_take_screen).setOnClickListener {
            activityPresenter.getArModel()
        }

        findViewById<ImageButton>(R.id.ib_record_video).setOnClickListener {
        }

        // The load completes later, so the result is stored only while the activity can still be
        // reached through this weak reference.
        val activityWeakReference = WeakReference(this)

        arModel?.let {
            val uri = Uri.fromFile(File(it))
            // Loads the file as a Filament glTF model. thenAccept runs once it is built, keeping
            // the model for taps and creating the hidden globalNode through addNode.
            ModelRenderable.builder()
                    .setSource(this, uri)
                    .setIsFilamentGltf(true)
                    .build()
                    .thenAccept { modelRenderable: ModelRenderable ->
                        activityWeakReference.get()?.let {
                            renderable = modelRenderable
                        }
                        addNode(modelRenderable)
                    }
                    .exceptionally {
                        // On a load failure a centred toast is shown and null completes the
                        // future; renderable stays null and globalNode unset, so taps and plane
                        // placement do nothing.
                        val toast = Toast.makeText(this, "Unable to load AR model", Toast.LENGTH_LONG)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                        null
                    }
        }


        val sceneView = arFragment!!.arSceneView

        // Registers onUpdate to run for every rendered frame.
        sceneView.scene.addOnUpdateListener(this)

        // A tap on a detected plane moves the single node to a new anchor at the hit point, starts
        // the model's first animation if it has one, and tints it with the next colour. Taps are
        // ignored while renderable is null.
        arFragment!!.setOnTapArPlaneListener { hitResult, plane, motionEvent ->

            renderable?.let { r ->

                val anchor = hitResult.createAnchor()
                val anchorNode = AnchorNode(anchor)
                anchorNode.setParent(arFragment!!.arSceneView.scene)

                // There is only one node, so each tap moves it to the newly created anchor, where
                // it is shown at full size.
                globalNode.setParent(anchorNode)
                globalNode.renderable = r
                globalNode.worldScale = Vector3.one()

                globalNode.select()

                // requireNotNull throws IllegalArgumentException if the node has no renderable
                // instance or the instance has no Filament asset.
                val instance = requireNotNull(globalNode.renderableInstance)
                val animator = requireNotNull(instance.filamentAsset).animator
                // Only animation 0 is played. Its AnimationInstance records the current nanoTime
                // as its start, so that onUpdate can work out the elapsed time.
                if (animator.animationCount > 0) {
                    animators.add(
                            AnimationInstance(
                                    requireNotNull(globalNode.renderableInstance?.filamentAsset).animator,
                                    0,
                                    System.nanoTime()
                            )
                    )
                }

                // Create color and change it for each model.
                val color: Color = colors[nextColor++ % colors.size]

                // We need to modify the material.
                for (i in 0 until r.submeshCount) {
                    // Sets the base colour on every submesh material. The colour was taken from
                    // colors at nextColor % 8, so the ninth tap (nextColor 8) wraps back to index
                    // 0, black.
                    r.getMaterial(i).setFloat4("baseColorFactor", color)
                }

                // Replaces the hint with the guide text once a model is placed.
                findViewById<TextView>(R.id.ar_helper_title).text = getString(R.string.ar_guide)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        arFragment!!.arSceneView.resume()

    }

    /**
     * Runs every frame: first the one-time automatic placement, then animation stepping.
     */
    override fun onUpdate(frameTime: FrameTime) {
        val arSceneView = arFragment!!.arSceneView
        val frame = arSceneView.arFrame
        if (frame != null) {
            for (p in frame.getUpdatedTrackables(Plane::class.java)) {
                if (p.trackingState == TrackingState.TRACKING) {
                    // The trackable flag makes placement happen on the first tracking plane only,
                    // once the model has loaded and its node exists.
                    if (!trackable && this::globalNode.isInitialized) {
                        arFragment!!.planeDiscoveryController.hide()
                        // Placement is tried only in a frame in which no anchors were updated.
                        // Each hit at the screen centre becomes an anchor on plane p, and the node
                        // is moved under it, so the node ends under the last hit. With no hits the
                        // node keeps its position and zero scale from addNode, but trackable is
                        // still set.
                        if (!frame.updatedAnchors.iterator().hasNext()) {
                            val iterator = frame.hitTest(screenCenter().x,
                                    screenCenter().y).iterator()
                            while (iterator.hasNext()) {
                                val anchor = p.createAnchor(iterator.next().hitPose)
                                val anchorNode = AnchorNode(anchor)
                                anchorNode.setParent(arFragment!!.arSceneView.scene)
                                globalNode.setParent(anchorNode)
                                globalNode.worldScale = Vector3.one()
                            }
                        }
                        findViewById<TextView>(R.id.ar_helper_title).text = getString(R.string.ar_guide)
                        trackable = true
                    }

                }
            }
        }

        // Animators need to be updated in realtime for smooth animations.
        val frameTimeNanos = System.nanoTime()
        // Apply animations now.
        for (it in animators) {
            // Seconds since the instance was created; the modulo wraps it into the clip, so 5.5 s
            // into a 2 s animation applies the pose at 1.5 s.
            val elapsedSeconds = (frameTimeNanos - it.startTime).toDouble() / TimeUnit.SECONDS.toNanos(1)
            it.animator.applyAnimation(
                    it.index,
                    elapsedSeconds.toFloat() % it.duration // loop the animation if needed
            )
            // Bone matrices are refreshed after the pose is applied so that skinned meshes follow
            // it.
            it.animator.updateBoneMatrices()
        }
    }

    /**
     * Animations advanced by onUpdate; taps add to it and nothing here removes entries.
     */
    private val animators = ArraySet<AnimationInstance>()

    /**
     * One playing animation: its animator, its clip index, that clip's duration in seconds (read
     * at construction) and its nanoTime start.
     */
    private class AnimationInstance(
            animator: Animator,
            index: Int,
            startTime: Long
    ) {
        var animator = animator
        var index = 0
        var duration: Float = animator.getAnimationDuration(index)
        var startTime: Long = startTime

        init {
            this.index = index
        }
    }

    /**
     * Counts colour assignments, one per tap, and picks the next entry of colors.
     */
    private var nextColor = 0
    private val colors: List<Color> = listOf(
            Color(0.0f, 0.0f, 0.0f, 1.0f),
            Color(1.0f, 0.0f, 0.0f, 1.0f),
            Color(0.0f, 1.0f, 0.0f, 1.0f),
            Color(0.0f, 0.0f, 1.0f, 1.0f),
            Color(1.0f, 1.0f, 0.0f, 1.0f),
            Color(0.0f, 1.0f, 1.0f, 1.0f),
            Color(1.0f, 0.0f, 1.0f, 1.0f),
            Color(1.0f, 1.0f, 1.0f, 1.0f))

    /**
     * The only model node. addNode sets it after loading, and onUpdate checks isInitialized
     * because it stays unset if loading fails or no path is given.
     */
    private lateinit var globalNode: TransformableNode

    /**
     * Assigned in onCreate; every later use asserts non-null with !!.
     */
    private var arFragment: ArFragment? = null

    private var arModel: String? = null

    /**
     * Centre of the content view in pixels, used as the hit-test point; a 1080 by 1920 view gives
     * (540, 960, 0).
     */
    private fun screenCenter(): Vector3 {
        val vw = findViewById<View>(android.R.id.content)
        return Vector3(vw.width / 2f, vw.height / 2f, 0f)
    }

    /**
     * Creates the transformable node for the loaded model at local position (0, -2, -4) and zero
     * scale, so it stays invisible until a placement sets its world scale to one.
     */
    private fun addNode(model: ModelRenderable?) {
        model?.let {
            val node = TransformableNode(arFragment!!.transformationSystem)
            node.setParent(node.scene)
            node.localPosition = Vector3(0f, -2f, -4f)
            node.localScale = Vector3.zero()
            node.renderable = it
            globalNode = node
            scene.addChild(globalNode)
        }
    }

    /**
     * Set once the first tracking plane has been used, so automatic placement runs only once.
     */
    private var trackable = false
    /**
     * The loaded model, or null until loading finishes or if it fails.
     */
    private var renderable: Renderable? = null
}
