/*
 * Shows one spectacle's details and drives them through SpectacleDetailsPresenter. The presenter
 * is built by Koin from the fragment's arguments and calls the view methods here, while click
 * handlers, dialogs and a download receiver call back into it. The action area switches among
 * play, download, stop-download and unzip states, and each view method shows one group and hides
 * the others. The chapter points are drawn as a route on a Google map once both the details and
 * the map exist, whichever arrives last. Bottom dialogs are found again by fragment tag after
 * recreation, so their callbacks reach this instance.
 */
package com.lanraria.spectacle.feature.spectacle.details

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LightingColorFilter
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import com.akexorcist.googledirection.DirectionCallback
import com.akexorcist.googledirection.GoogleDirection
import com.akexorcist.googledirection.model.Direction
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.lanraria.spectacle.R
import com.lanraria.spectacle.common.convertCountByteInString
import com.lanraria.spectacle.common.getColorForItemList
import com.lanraria.spectacle.common.visible
import com.lanraria.spectacle.feature.base.BaseFragment
import com.lanraria.spectacle.feature.spectacle.location_problems.LocationProblemBottomDialogFragment
import com.lanraria.spectacle.feature.spectacle.location_problems.OfferLaunchNavigatorBottomDialogFragment
import com.lanraria.spectacle.model.entity.ArgPoint
import com.lanraria.spectacle.model.entity.Image
import com.lanraria.spectacle.model.entity.Spectacle
import com.lanraria.spectacle.model.entity.SpectacleDownloadProgress
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.fragment_details_spectacle.*

import org.koin.androidx.scope.currentScope
import org.koin.core.parameter.parametersOf

import timber.log.Timber

class SpectacleDetailsFragment : BaseFragment(),
    SpectacleDetailsView,
    OnMapReadyCallback {

    override val layoutRes: Int = R.layout.fragment_details_spectacle
    override val isFullScreen: Boolean = false
    /**
     * Filled by Moxy through the generated binder, which creates the presenter by calling
     * providePresenter.
     */
    @InjectPresenter
    lateinit var presenter: SpectacleDetailsPresenter

    /**
     * Bundle.getLong yields 0 for a missing key, so the exception is thrown only when the fragment
     * has no arguments bundle at all.
     */
    private val spectacleId: Long by lazy {
        arguments?.getLong(ARG_SPECTACLE_ID)
            ?: throw IllegalAccessException("Не смог достать id спектакля")
    }

    /**
     * getLongArray returns null for a missing key, so this throws both without a bundle and
     * without the list.
     */
    private val spectacleIdList: LongArray by lazy {
        arguments?.getLongArray(ARG_SPECTACLE_ID_LIST)
            ?: throw IllegalAccessException("Не смог достать список id спектаклей")
    }

    /**
     * Null only without an arguments bundle; a missing or null value gives the default passed to
     * getString instead.
     */
    private val spectacleWalkingTime: String? by lazy {
        arguments?.getString(ARG_SPECTACLE_WALKING_TIME, "")
    }

    /**
     * Null when no location was passed; newInstance stores a null ArgPoint as is.
     */
    private val currentLocation: ArgPoint? by lazy {
        arguments?.getParcelable<ArgPoint>(ARG_CURRENT_LOCATION)
    }

    /**
     * Set only in onMapReady; route drawing is reached only through showRouteAndMarker, which
     * checks isInitialized first.
     */
    private lateinit var map: GoogleMap

    /**
     * Last position passed to showPlaySpectacleButton.
     */
    private var spectacleLocation: LatLng? = null
    /**
     * Latest details from showDetailsSpectacle, read again by getPoints and onMapReady.
     */
    private var spectacle: Spectacle? = null
    /**
     * Each dialog is built on first need and reused, so repeated errors show the same dialog
     * rather than stacking new ones.
     */
    private var networkErrorAlertDialog: AlertDialog? = null
    private var downloadAndUnzipErrorAlertDialog: AlertDialog? = null
    private var reloadMediaSpectacleDialog: AlertDialog? = null
    private var addingSectionIndex: Int = 0
    /**
     * One color per route point, computed in showRouteAndMarker; index i colors marker i+1 and the
     * route leg leaving that point.
     */
    private var listMarkerColor: List<Int> = listOf()
    /**
     * Kept so onGoToNavigator and onGoToSpectacle can dismiss the dialog that called them.
     */
    private var offerLaunchNavigatorBottomDialogFragment: OfferLaunchNavigatorBottomDialogFragment? =
        null
    private var locationProblemBottomDialogFragment: LocationProblemBottomDialogFragment? = null

    /**
     * The Koin parameters go in this order: id, id list, walking time, current location, and the
     * definition resolving the presenter must expect the same order. Reading the lazy arguments
     * here throws if the bundle is absent.
     */
    @ProvidePresenter
    fun providePresenter(): SpectacleDetailsPresenter =
        currentScope
            .get { parametersOf(spectacleId, spectacleIdList, spectacleWalkingTime, currentLocation) }

    companion object {
        private const val ARG_SPECTACLE_ID = "arg_spectacle_id"
        private const val ARG_SPECTACLE_ID_LIST = "arg_spectacle_id_list"
        private const val ARG_SPECTACLE_WALKING_TIME = "arg_spectacle_walking_time"
        private const val ARG_CURRENT_LOCATION = "arg_spectacle_current_location"

        /**
         * Arguments go into the bundle so they survive recreation; the lazy properties above read
         * them back under the same keys.
         */
        fun newInstance(
            spectacleId: Long,
            spectacleIdList: LongArray,
            spectacleWalkingTime: String?,
            currentLocation: ArgPoint?
        ) = SpectacleDetailsFragment().apply {
            arguments = bundleOf(
                ARG_SPECTACLE_ID to spectacleId,
                ARG_SPECTACLE_ID_LIST to spectacleIdList,
                ARG_SPECTACLE_WALKING_TIME to spectacleWalkingTime,
                ARG_CURRENT_LOCATION to currentLocation
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Seeds the presenter with the passed location; when none was passed the presenter's own
        // value is left as it is.
        currentLocation?.let {
            presenter.currentLocationPoint =
                LatLng(it.latitude, it.longitude)
        }

        // Sent each time onCreate runs, recreation included.
        presenter.sendScreenStatisticEvent()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Each icon has a larger view over it whose click is forwarded with performClick, so both
        // share one handler.
        iv_arrow_details_spectacle?.setOnClickListener { presenter.backToSpectacleListScreen() }

        v_arrow_details_spectacle_click?.setOnClickListener {
            iv_arrow_details_spectacle?.performClick()
        }

        iv_chevron_left_spectacle_list?.setOnClickListener {
            presenter.goToPreviousSpectacle()
        }

        v_chevron_left_spectacle_list_click?.setOnClickListener {
            iv_chevron_left_spectacle_list?.performClick()
        }

        iv_chevron_right_spectacle_list?.setOnClickListener {
            presenter.goToNextSpectacle()
        }

        v_chevron_right_spectacle_list_click?.setOnClickListener {
            iv_chevron_right_spectacle_list?.performClick()
        }

        btn_details_spectacle_preview_audio_play?.setOnClickListener {
            presenter.playExcerptAudio()
        }

        btn_details_spectacle_preview_audio_pause?.setOnClickListener {
            presenter.pauseExcerptAudio()
        }

        // A dialog that the system made again, after a turn of the screen, gets its callbacks back.
        (parentFragmentManager.findFragmentByTag("locationProblemDialog") as? LocationProblemBottomDialogFragment)?.let {
            locationProblemBottomDialogFragment = it
            it.goToPlaySpectacle = this::onGoToSpectacle
        }
        (parentFragmentManager.findFragmentByTag("offerLaunchDialog") as? OfferLaunchNavigatorBottomDialogFragment)?.let {
            offerLaunchNavigatorBottomDialogFragment = it
            it.launchNavigator = this::onGoToNavigator
            it.goToPlaySpectacle = this::onGoToSpectacle
        }
    }

    /**
     * Marked for ON_START; puts the section counter back to 0.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun clearSectionRoutesMap() {
        if (addingSectionIndex != 0) {
            addingSectionIndex = 0
        }
    }

    /**
     * Marked for ON_STOP. The two error dialogs are dismissed but kept, so showError shows the
     * same instances later; the reload dialog is not touched here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onStopErrorDialog() {
        networkErrorAlertDialog?.dismiss()
        downloadAndUnzipErrorAlertDialog?.dismiss()
    }

    override fun showLoading(isLoading: Boolean) {
        progress_bar_details_spectacle_loading?.visible(isLoading)
    }

    /**
     * Each handled type has its own dialog; any other type is ignored. The message argument is not
     * shown, because the dialog text comes from resources.
     */
    override fun showError(errorType: ErrorEnum, message: String) {
        when (errorType) {
            ErrorEnum.NETWORK_ERROR -> {
                // Not cancelable: the user leaves it only through retry, which reloads the
                // details, or cancel, which just closes it.
                if (networkErrorAlertDialog == null) {

                    networkErrorAlertDialog = AlertDialog.Builder(requireContext())
                        .setCancelable(false)
                        .setTitle(getString(R.string.error_title))
                        .setMessage(getString(R.string.error_network_message))
                        .setPositiveButton(getString(R.string.retry)) { _, _ ->
                            presenter.loadSpectacleDetails()
                        }
                        .setNegativeButton(getString(R.string.cancel)) { _, _ ->
                        }
                        .create()
                }

                networkErrorAlertDialog?.show()
            }
            // Retry starts the whole download and unzip again.
            ErrorEnum.DOWNLOAD_AND_UNZIP_ERROR -> {
                if (downloadAndUnzipErrorAlertDialog == null) {
                    downloadAndUnzipErrorAlertDialog = AlertDialog.Builder(requireContext())
                        .setCancelable(false)
                        .setTitle(getString(R.string.error_title))
                        .setMessage(getString(R.string.error_download_and_unzip_message))
                        .setPositiveButton(getString(R.string.retry)) { _, _ ->
                            presenter.downloadAndUnzip()
                        }
                        .setNegativeButton(getString(R.string.cancel)) { _, _ ->
                        }
                        .create()
                }

                downloadAndUnzipErrorAlertDialog?.show()
            }
            else -> {
            }
        }
    }

    override fun hideError() {
        networkErrorAlertDialog?.dismiss()
        downloadAndUnzipErrorAlertDialog?.dismiss()
        reloadMediaSpectacleDialog?.dismiss()
    }

    /**
     * When disabled, the chevron backgrounds drop to half opacity (128 of 255), and enabled they are
     * opaque again. Both the icons and their larger click areas are toggled.
     */
    override fun changeEnablePrevAndNextButton(isEnabled: Boolean) {
        iv_chevron_left_spectacle_list?.background?.alpha = if (isEnabled) 255 else 128
        iv_chevron_right_spectacle_list?.background?.alpha = if (isEnabled) 255 else 128
        iv_chevron_left_spectacle_list?.isEnabled = isEnabled
        v_chevron_left_spectacle_list_click?.isEnabled = isEnabled
        iv_chevron_right_spectacle_list?.isEnabled = isEnabled
        v_chevron_right_spectacle_list_click?.isEnabled = isEnabled
    }

    /**
     * Rebuilds the whole screen from the given details, so a call for another spectacle replaces
     * everything: credential views are removed first and both adapters are new.
     */
    override fun showDetailsSpectacle(spectacle: Spectacle, isUserIsAuthorized: Boolean) {
        this.spectacle = spectacle
        nsv_details_spectacle.visible(true)
        // position holds latitude at index 0 and longitude at 1. Without a media list the size
        // label keeps its previous text.
        if (spectacle.isHasLocalCopy)
            showPlaySpectacleButton(
                LatLng(
                    spectacle.position[0],
                    spectacle.position[1]
                )
            )
        else
            showDownloadSpectacleButton(spectacle.media?.size)
        tv_details_spectacle_name?.text = spectacle.name

        val credentials = spectacle.credentials

        // Cleared first so a second call doesn't append a second set of credentials.
        ll_details_spectacle_credentials?.removeAllViews()

        // Each credential adds a title row and then a bold name row, both black at 20sp.
        credentials.forEach { credential ->
            val credentialsTitle = AppCompatTextView(requireContext()).apply {
                setTextColor(Color.parseColor("#000000"))
                textSize = 20F
                typeface =
                    ResourcesCompat.getFont(requireContext(), R.font.halvar_mittel_cy_medium)
                text = credential.title
            }

            val credentialsName = AppCompatTextView(requireContext()).apply {
                setTextColor(Color.parseColor("#000000"))
                textSize = 20F
                setTypeface(
                    ResourcesCompat.getFont(requireContext(), R.font.halvar_breit_cy_heavy),
                    Typeface.BOLD
                )
                text = credential.name
            }
            // Every title after the first gets a 20 px top margin to set it off from the previous
            // name. The comparison uses equals, so a later credential equal to the first is added
            // without the margin.
            if (credential != credentials.first()) {
                val layoutParams = LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                )
                layoutParams.setMargins(0, 20, 0, 0)
                ll_details_spectacle_credentials?.addView(credentialsTitle, layoutParams)
            } else {
                ll_details_spectacle_credentials?.addView(credentialsTitle)
            }
            ll_details_spectacle_credentials?.addView(credentialsName)
        }

        tv_details_spectacle_description?.text = spectacle.description

        // Only names whose text after the last dot is exactly png or jpg reach the gallery:
        // photo.jpg is kept, photo.JPG and photo.jpeg are not, and a name with no dot is compared
        // whole.
        val imgs: ArrayList<Image> = ArrayList()
        for (image in spectacle.gallery) {
            if (listOf("png", "jpg").contains(image.file.substringAfterLast('.'))) {
                imgs.add(image)
            }
        }

        tv_footer_details_spectacle?.text = spectacle.footerText

        val instructions = spectacle.instructions

        val instructionLines = mutableListOf<String>()

        // Each instruction is split on line breaks so every line is its own list row; a two-line
        // instruction gives two rows.
        for (instruction in instructions) {
            instructionLines.addAll(instruction.lines())
        }

        val adapter = InstructionAdapter(instructionLines)
        rv_details_spectacle_instructions?.adapter = adapter
        adapter.notifyDataSetChanged()

        val adapterImg = SpectacleGalleryAdapter(imgs)
        vp_details_spectacle?.adapter = adapterImg
        vp_details_spectacle?.setPageTransformer(false, ActionsPagerTransformer)

        // The page indicator is attached only with two or more images; with one or none it stays
        // unattached.
        if (imgs.size > 1) indicator_for_vp_details_spectacle?.setViewPager(vp_details_spectacle)

        // Tapping start plays the excerpt and switches to the pause button at once, without
        // waiting for the presenter.
        btn_details_spectacle_preview_audio_start_excerpt?.setOnClickListener {
            presenter.playExcerptAudio()
            showAudioPauseButton()
        }

        btn_details_spectacle_vk?.setOnClickListener { presenter.shareVk() }

        btn_details_spectacle_fb?.setOnClickListener { presenter.shareFb() }

        // With no value for withoutCard, the map is left untouched and no route is requested.
        if (spectacle.withoutCard == null) {
            return
        }

        // true hides the map. false draws the route if the map is ready; otherwise onMapReady
        // draws it.
        if (spectacle.withoutCard!!) {
            map_view_layout?.visible(false)
        } else {
            getPoints()?.let { showRouteAndMarker(it) }
        }
    }

    /**
     * Maps each chapter's position to a LatLng in chapter order; null only before any details have
     * arrived.
     */
    private fun getPoints(): List<LatLng>? {
        return spectacle?.let {
            return it.chapters.map { point -> LatLng(point.position[0], point.position[1]) }
        }
    }

    /**
     * The new dialog replaces any reference to an earlier one; its tag is the one
     * onActivityCreated looks up.
     */
    override fun showLocationProblemBottomDialog() {
        locationProblemBottomDialogFragment = null
        LocationProblemBottomDialogFragment().newInstance(
            spectacleId,
            this::onGoToSpectacle
        ).also {
            locationProblemBottomDialogFragment = it
        }?.show(
            parentFragmentManager,
            "locationProblemDialog"
        )
    }

    override fun goToThePlayWithLocationCheck(spectaclePosition: LatLng) {
        presenter.goToThePlayWithLocationCheck()
    }

    /**
     * Leaves only the play button in the action area; a tap goes through the presenter's location
     * check rather than straight to the play.
     */
    override fun showPlaySpectacleButton(spectaclePosition: LatLng) {
        spectacleLocation = spectaclePosition
        btn_details_spectacle_go_to_the_play?.visible(true)
        btn_details_spectacle_go_to_the_play?.setOnClickListener {
            presenter.goToThePlayWithLocationCheck()
        }
        blue_button_shadow?.visible(false)
        cl_details_spectacle_download?.visible(false)
        cl_details_spectacle_unzip_process?.visible(false)
        cl_details_spectacle_stop_download_process?.visible(false)
        action_button_shadow?.visible(true)
    }

    /**
     * Download state. The size label is set only when a size is given, formatted by
     * convertCountByteInString.
     */
    override fun showDownloadSpectacleButton(sizeFile: Long?) {
        blue_button_shadow?.visible(false)
        cl_details_spectacle_download?.visible(true)
        cl_details_spectacle_download?.setOnClickListener { presenter.downloadAndUnzip() }
        btn_details_spectacle_go_to_the_play?.visible(false)
        cl_details_spectacle_unzip_process?.visible(false)
        cl_details_spectacle_stop_download_process?.visible(false)
        action_button_shadow?.visible(true)
        sizeFile?.run {
            tv_details_spectacle_size?.text = convertCountByteInString(this)
        }
    }

    /**
     * Download in progress: tapping the progress bar asks the presenter to stop, and the blue
     * shadow takes the place of the action shadow.
     */
    override fun showStopDownloadSpectacleButton() {
        blue_button_shadow?.visible(true)
        cl_details_spectacle_stop_download_process?.visible(true)
        pb_details_spectacle_stop_download_process?.setOnClickListener { presenter.stopDownloadSpectacle() }

        cl_details_spectacle_download?.visible(false)
        btn_details_spectacle_go_to_the_play?.visible(false)
        cl_details_spectacle_unzip_process?.visible(false)
        action_button_shadow?.visible(false)
    }

    override fun showProgressUnZipSpectacleButton() {
        cl_details_spectacle_unzip_process?.visible(true)

        btn_details_spectacle_go_to_the_play?.visible(false)
        cl_details_spectacle_download?.visible(false)
        cl_details_spectacle_stop_download_process?.visible(false)
        action_button_shadow?.visible(true)
    }

    /**
     * Ok deletes the local copy and downloads and unzips it again; the dialog is built once and
     * shown again on later calls.
     */
    override fun showReloadMediaSpectacleDialog() {
        if (reloadMediaSpectacleDialog == null) {
            reloadMediaSpectacleDialog = AlertDialog.Builder(requireContext())
                .setCancelable(false)
                .setTitle(getString(R.string.attention))
                .setMessage(getString(R.string.old_spectacle))
                .setPositiveButton("Ok") { _, _ ->
                    presenter.deleteAndDownloadAndUnzip()
                }
                .setNegativeButton(getString(R.string.cancel)) { _, _ ->
                }
                .create()
        }

        reloadMediaSpectacleDialog?.show()
    }

    /**
     * hide keeps the dialog instance so showReloadMediaSpectacleDialog can show it again.
     */
    override fun hideReloadMediaSpectacleDialog() {
        reloadMediaSpectacleDialog?.hide()
    }

    /**
     * Does nothing when the progress bar is absent.
     */
    override fun showDownloadProgress(progressData: SpectacleDownloadProgress) {
        pb_details_spectacle_stop_download_process?.let {
            Timber.tag("Progress")
                .d("${progressData.downloaded} out of total ${progressData.total}")

            var currentProgress = 0

            // The percent is rounded: 512 of 2048 gives 25. A total of 0 or below leaves 0, and so
            // does anything under half a percent, such as 4 of 1000. A 0 makes the bar
            // indeterminate, with its own text.
            if (progressData.total > 0) {
                currentProgress = (progressData.downloaded.toFloat() / progressData.total * 100).roundToInt()
            }

            it.isIndeterminate = currentProgress == 0

            it.progress = currentProgress

            tv_details_spectacle_stop_download_process?.text =
                if (it.isIndeterminate)
                    getString(R.string.spectacle_download_progress_indeterminate)
                else
                    getString(R.string.spectacle_download_progress, currentProgress)
        }
    }

    /**
     * runOnUiThread lets the presenter call these from any thread; once detached, activity is null
     * and nothing happens. Each of the three leaves exactly one audio button visible.
     */
    override fun showAudioPlayButton() {
        activity?.runOnUiThread {
            btn_details_spectacle_preview_audio_play?.visible(true)
            btn_details_spectacle_preview_audio_pause?.visible(false)
            btn_details_spectacle_preview_audio_start_excerpt?.visible(false)
        }
    }

    override fun showAudioPauseButton() {
        activity?.runOnUiThread {
            btn_details_spectacle_preview_audio_pause?.visible(true)
            btn_details_spectacle_preview_audio_play?.visible(false)
            btn_details_spectacle_preview_audio_start_excerpt?.visible(false)
        }
    }

    override fun showAudioStartButton() {
        activity?.runOnUiThread {
            btn_details_spectacle_preview_audio_start_excerpt?.visible(true)
            btn_details_spectacle_preview_audio_pause?.visible(false)
            btn_details_spectacle_preview_audio_play?.visible(false)
        }
    }

    /**
     * The bar's max is the duration, so progress and duration must be in the same unit.
     */
    override fun setProgressPreviewAudio(progress: Int, duration: Int) {
        activity?.runOnUiThread {
            pb_details_spectacle_preview_audio?.progress = progress
            pb_details_spectacle_preview_audio?.max = duration
        }
    }

    override fun setPreviewAudioDuration(text: String) {
        activity?.runOnUiThread {
            tv_details_spectacle_preview_audio_duration?.text = text
        }
    }

    /**
     * Its tag must match the lookup in onActivityCreated, which reattaches both callbacks after
     * recreation.
     */
    override fun showOfferLaunchNavigatorBottomDialog(pointTo: LatLng, pointFrom: LatLng) {
        offerLaunchNavigatorBottomDialogFragment = null
        OfferLaunchNavigatorBottomDialogFragment().newInstance(
            spectacleId,
            pointTo,
            pointFrom,
            this::onGoToNavigator,
            this::onGoToSpectacle
        ).also {
            offerLaunchNavigatorBottomDialogFragment = it
        }?.show(
            parentFragmentManager,
            "offerLaunchDialog"
        )
    }

    /**
     * Marked for ON_RESUME: the preview goes back to its start button with an empty bar.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun resetPlayer() {
        super.onResume()
        showAudioStartButton()
        pb_details_spectacle_preview_audio?.progress = 0
    }

    /**
     * Called by the navigator dialog. Dismissing it and dropping the reference first means a stale
     * dialog isn't dismissed later.
     */
    private fun onGoToNavigator(pointFrom: LatLng, pointTo: LatLng) {
        offerLaunchNavigatorBottomDialogFragment?.dismiss()
        offerLaunchNavigatorBottomDialogFragment = null
        this.presenter.buildRouteInMapsScreen(pointFrom, pointTo)
    }

    /**
     * Either dialog may have called this, so both are dismissed and cleared before the presenter
     * opens the play for the given id.
     */
    private fun onGoToSpectacle(spectacleId: Long) {
        offerLaunchNavigatorBottomDialogFragment?.dismiss()
        offerLaunchNavigatorBottomDialogFragment = null
        locationProblemBottomDialogFragment?.dismiss()
        locationProblemBottomDialogFragment = null
        this.presenter.goToThePlay(spectacleId)
    }

    /**
     * Marked for ON_START. getMapAsync leads to onMapReady, which stores the map and draws any
     * route already waiting.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun startMapKit() {
        val mapFragment = childFragmentManager
            .findFragmentById(R.id.map_view_details_spectacle) as MapWithDispatchTouchEventListener?
        mapFragment?.getMapAsync(this)
    }

    /**
     * Needs a non-empty list, because paintRouteSection takes its first and last point.
     */
    private fun showRouteAndMarker(routeList: List<LatLng>) {
        // Posting defers the drawing until after the current layout pass. The Maps bounds camera
        // update needs a laid-out map view. Before the map is ready nothing is drawn: onMapReady
        // draws then.
        coordinatorLayout?.post {
            context?.takeIf { this::map.isInitialized }?.let { context ->
                // The route of an earlier showing is cleared, so it isn't drawn twice.
                map.clear()
                // Colors run from the from color to the to color over the number of points. They
                // are computed before the drawing calls that index into them.
                listMarkerColor = getColorForItemList(
                    ContextCompat.getColor(context, R.color.map_items_color_from),
                    ContextCompat.getColor(context, R.color.map_items_color_to),
                    routeList.size
                )

                paintRouteSection(routeList)
                moveCameraToCenterOfRoute(routeList)
                paintMarkerList(routeList)
            }
        }
    }

    /**
     * The first point is the origin, the last the destination, and the points between become
     * waypoints: for p0 to p3 the walking request goes from p0 via p1 and p2 to p3. With one
     * point, origin and destination are the same. The result arrives later through the callback,
     * after the markers are already drawn.
     */
    private fun paintRouteSection(pointList: List<LatLng>) {
        GoogleDirection.withServerKey("YOUR_GOOGLE_DIRECTIONS_API_KEY")
            .from(pointList.first())
            .and(pointList.drop(1).dropLast(1))
            .to(pointList.last())
            .language(presenter.appLanguage)
            .avoid("ferries")
            .avoid("highways")
            .transportMode("walking")
            .execute(object : DirectionCallback {
                override fun onDirectionSuccess(direction: Direction) {
                    // A response that isn't OK draws nothing and shows no message.
                    if (direction.isOK) {
                        drawSection(direction)
                    }
                }

                override fun onDirectionFailure(t: Throwable?) {
                    // Nothing is shown once the user has left the screen.
                    t?.let { context?.run { Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show() } }
                }
            })
    }

    /**
     * Only the first route is drawn. Each leg becomes its own polyline joining two consecutive
     * points, made of its steps' polylines joined in order. Leg i takes color i, the color of the
     * marker it starts from. n points give n-1 legs and n colors, so the index stays in range.
     */
    private fun drawSection(direction: Direction) {
        var colorIndex = 0
        for (leg in direction.routeList.first().legList) {
            val path: MutableList<LatLng> = ArrayList()
            for (step in leg.stepList) {
                path.addAll(step.polyline.pointList)
            }

            map.addPolyline(
                PolylineOptions()
                    .clickable(false)
                    .addAll(path)
                    .color(listMarkerColor[colorIndex])
                    .width(20f)
            )

            colorIndex += 1
        }
    }

    /**
     * Fits all points in view with 120 px padding; the zoom stays within the 8 to 18 range set in
     * onMapReady.
     */
    private fun moveCameraToCenterOfRoute(pointList: List<LatLng>) {
        if (pointList.isNotEmpty()) {
            val builder = LatLngBounds.Builder()

            pointList.forEach { point ->
                builder.include(point)
            }
            val bounds = builder.build()

            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 120))
        }
    }

    /**
     * Markers are labeled from 1; a point without a matching color gets no marker.
     */
    private fun paintMarkerList(pointList: List<LatLng>) {
        if (pointList.isNotEmpty()) {
            pointList.forEachIndexed { i, point ->
                if ((listMarkerColor.size) > i)
                    paintMarker(point, listMarkerColor[i], i + 1)
            }
        }
    }

    /**
     * Decodes the marker drawable again for every marker.
     */
    private fun paintMarker(point: LatLng, colorMarker: Int, indexPoint: Int) {

        context?.let { context ->
            val bm = BitmapFactory.decodeResource(
                context.resources,
                R.drawable.mht_marker_rev
            )
            // A mutable copy of the marker drawable without its last pixel column and row. The label
            // is drawn onto this copy.
            val dest = Bitmap.createBitmap(bm, 0, 0, bm.width - 1, bm.height - 1).copy(Bitmap.Config.ARGB_8888, true)
            val p = Paint()
            // LightingColorFilter multiplies each channel by mul/255 and then adds add. With mul
            // 1, red and green go to 0 and blue almost to 0, then the marker color is added, so
            // each pixel takes that color while its alpha is kept.
            val filter: ColorFilter = LightingColorFilter(1, colorMarker)
            p.colorFilter = filter
            val canvas = Canvas(dest)
            val pdw = Paint()
            pdw.color = Color.WHITE
            pdw.isAntiAlias = true
            pdw.textSize = 30.0f
            pdw.textAlign = Paint.Align.CENTER

            val x = (canvas.width / 2).toFloat()
            // Centers the text vertically; ascent is negative, so for a canvas 100 high with
            // ascent -28 and descent 7 the baseline is 50 + 10.5 = 60.5.
            val y: Float = (canvas.height / 2 - (pdw.descent() + pdw.ascent()) / 2)
            //Draw the image bitmap into the cavas
            canvas.drawBitmap(dest, 0f, 0f, p)
            // The label is the 1-based index from paintMarkerList.
            canvas.drawText(indexPoint.toString(), x, y, pdw)

            map.addMarker(
                MarkerOptions()
                    .position(point)
                    .icon(
                        com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(
                            dest
                        )
                    )
            )
        }
    }

    /**
     * Stores the map, then styles it from a raw JSON resource.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        MapsInitializer.initialize(requireContext())

        map = googleMap
        googleMap.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(
                requireContext(),
                R.raw.style_json
            )
        )

        // Returning true consumes marker taps, so the map skips its default reaction of centering
        // on the marker and opening an info window.
        map.setOnMarkerClickListener { _ -> true }
        map.setTrafficEnabled(false)
        // Zoom stays between 8 and 18, which also limits the camera fit in
        // moveCameraToCenterOfRoute.
        map.setMinZoomPreference(8F)
        map.setMaxZoomPreference(18F)

        val uiSettings = map.uiSettings
        uiSettings.isRotateGesturesEnabled = false

        val mapFragment = childFragmentManager
            .findFragmentById(R.id.map_view_details_spectacle) as MapWithDispatchTouchEventListener?
        mapFragment?.setListener(object : MapWithDispatchTouchEventListener.OnTouchListener {
            override fun onTouch() {
                nsv_details_spectacle.requestDisallowInterceptTouchEvent(true)
            }
        })

        // Details that came before the map get their route now.
        if (spectacle?.withoutCard == false) getPoints()?.let { showRouteAndMarker(it) }
    }

    private val mDownloadCompleteFilter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)

    /**
     * Gets every DownloadManager completion while registered. No filtering happens here: it passes
     * on the download id, -1 when absent, together with this spectacle's id to onDownloadComplete.
     */
    private val mDownloadCompleteReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let { itIntent ->
                presenter.onDownloadComplete(
                    itIntent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1),
                    spectacleId
                )
            }
        }
    }

    /**
     * Marked for ON_START, paired with unregisterBroadcast for ON_STOP. The two must stay
     * balanced, because unregistering a receiver that isn't registered throws
     * IllegalArgumentException.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun registerBroadcast() {
        context?.registerReceiver(mDownloadCompleteReceiver, mDownloadCompleteFilter)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun unregisterBroadcast() {
        context?.unregisterReceiver(mDownloadCompleteReceiver)
    }
}
