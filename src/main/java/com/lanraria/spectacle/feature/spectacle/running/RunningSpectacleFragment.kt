/*
 * Moxy view for a running spectacle. A presenter built by Koin with the spectacle id drives the
 * screen through RunningSpectacleView callbacks, and buttons, the seek bar, the drawer and dialogs
 * report back to it. State kept here is only what the views need between callbacks: the map once
 * ready, the last route, the location marker, the current chapter for AR, and the error dialog.
 * The route may come before or after the map, so both paths end in drawRoute. AR opens as a
 * separate activity, and its RESULT_OK moves on to the next chapter.
 */
package com.lanraria.spectacle.feature.spectacle.running

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lanraria.spectacle.R
import com.lanraria.spectacle.common.Language
import com.lanraria.spectacle.common.convertCountMilliSecondsToMinuteSecondsString
import com.lanraria.spectacle.common.visible
import com.lanraria.spectacle.feature.ar.ArActivity
import com.lanraria.spectacle.feature.base.BaseFragment
import com.lanraria.spectacle.feature.main.MainActivity
import com.lanraria.spectacle.feature.spectacle.list.SwitcherLanguage
import com.lanraria.spectacle.model.entity.Chapter
import com.lanraria.spectacle.model.entity.TimeLockedImage
import com.lanraria.spectacle.model.entity.Spectacle
import org.koin.androidx.scope.currentScope
import org.koin.core.parameter.parametersOf

/**
 * Прослушивание спектакля: the current chapter, its player controls, gallery, map and AR, and the chapter list in
 * a bottom sheet. Its dialogs and listeners live in the RunningSpectacleFragment* classes beside it.
 */
class RunningSpectacleFragment : BaseFragment(), RunningSpectacleView, OnMapReadyCallback {

    @InjectPresenter
    lateinit var presenter: RunningSpectaclePresenter

    // The spectacle id is the parameter RunningSpectaclePresenterFactory reads first.
    @ProvidePresenter
    fun providePresenter(): RunningSpectaclePresenter = currentScope.get { parametersOf(spectacleId) }

    override val layoutRes: Int = R.layout.fragment_running_spectacle

    override val isFullScreen: Boolean = false

    /**
     * Lazy, so the arguments are read only once the fragment uses the id. requireArguments throws
     * for a fragment made without arguments, and a missing key reads as 0.
     */
    private val spectacleId: Long by lazy { requireArguments().getLong(ARG_SPECTACLE_ID) }

    private val chaptersAdapter = ChaptersBottomSheetAdapter()
    private val galleryAdapter = TimeLockedImageListAdapter()
    /**
     * Both gallery adapters always hold the same list. The full-screen one differs only by isFull,
     * and they are refreshed together.
     */
    private val fullScreenGalleryAdapter = TimeLockedImageListAdapter().apply { isFull = true }

    /**
     * Set by setLocalChapter; startArActivity reads its AR model file from it.
     */
    private var localChapter: Chapter? = null
    /**
     * Null until onMapReady; map work asked for before then is skipped, except the route, which is
     * kept in routeList.
     */
    private var map: GoogleMap? = null
    /**
     * The last route from the presenter, kept so that onMapReady can still draw it when the map
     * arrives later.
     */
    private var routeList: List<LatLng> = emptyList()
    /**
     * The single current-position marker; every location update replaces it.
     */
    private var locationMarker: Marker? = null
    /**
     * Only the latest error dialog is kept; hideError dismisses this one.
     */
    private var errorDialog: AlertDialog? = null

    companion object {
        private const val ARG_SPECTACLE_ID = "arg_spectacle_id"
        /**
         * Request code that onActivityResult uses to recognise the AR activity's answer.
         */
        private const val REQUEST_AR = 1

        fun newInstance(spectacleId: Long) = RunningSpectacleFragment().apply {
            arguments = bundleOf(ARG_SPECTACLE_ID to spectacleId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapters get their data later, from setLocalSpectacle and changeGalleryImageList.
        // Here they only get click listeners and are attached to their lists.
        chaptersAdapter.playChapterClickListener = RunningSpectacleFragmentChapterClickListener(this)
        view.findViewById<RecyclerView>(R.id.rv_running_spectacle_chapters).adapter = chaptersAdapter
        galleryAdapter.goToTheImageClickListener = RunningSpectacleFragmentGalleryImageClickListener(this)
        view.findViewById<RecyclerView>(R.id.rv_running_spectacle_gallery).adapter = galleryAdapter
        fullScreenGalleryAdapter.goToTheImageClickListener = RunningSpectacleFragmentFullScreenGalleryImageClickListener(this)
        view.findViewById<RecyclerView>(R.id.rv_running_spectacle_gallery_full_screen).adapter = fullScreenGalleryAdapter

        click(R.id.b_running_spectacle_start) { presenter.startCurrentChapter() }
        click(R.id.b_running_spectacle_play) { presenter.playCurrentChapter() }
        click(R.id.b_running_spectacle_pause) { presenter.pauseCurrentChapter() }
        click(R.id.b_running_spectacle_rewind) { presenter.rewindCurrentChapter() }
        click(R.id.b_running_spectacle_forward) { presenter.forwardCurrentChapter() }
        click(R.id.b_running_spectacle_prev_chapter) { presenter.startPrevChapter() }
        click(R.id.b_running_spectacle_next_chapter) { presenter.startNextChapter() }
        // The next-chapter, I-am-ready and play-next-chapter buttons all make the same presenter
        // call.
        click(R.id.b_running_spectacle_i_am_ready) { presenter.startNextChapter() }
        click(R.id.b_running_spectacle_play_next_chapter) { presenter.startNextChapter() }
        click(R.id.b_running_spectacle_end) { presenter.onEndNotLinearSpectacleClick() }
        click(R.id.b_running_spectacle_finish) { presenter.goToSpectacleFinishScreen() }
        // Stopping asks for confirmation first: the dialog object is built with this fragment and
        // invoked to create the dialog.
        click(R.id.b_running_spectacle_stop) { RunningSpectacleFragmentConfirmationStopDialog(this).invoke().show() }
        click(R.id.b_running_spectacle_ar_skip) { presenter.disableArStart() }
        click(R.id.b_running_spectacle_ar_start) {
            // The timer is stopped before the AR activity opens, so the countdown cannot fire
            // while the scene is open.
            presenter.stopTimer()
            startArActivity()
        }
        view.findViewById<SeekBar>(R.id.sb_running_spectacle).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            // Only the end of a drag seeks, so dragging does not seek the player on every step.
            // The value is in the same milliseconds the bar was given by
            // setProgressAudioCurrentChapter.
            override fun onStopTrackingTouch(seekBar: SeekBar) = presenter.seekTo(seekBar.progress)
        })

        // The drawer is the list screen's, but finishing the spectacle is offered too.
        click(R.id.iv_burger_running_spectacle) { drawer().openDrawer(GravityCompat.START) }
        click(R.id.v_navigation_view_close_click) { drawer().closeDrawer(GravityCompat.START) }
        click(R.id.tv_navigation_view_menu_support) { presenter.goToSupport() }
        click(R.id.tv_navigation_view_menu_settings) { presenter.goToSettings() }
        click(R.id.tv_navigation_view_menu_about) { presenter.goToAboutProject() }
        click(R.id.tv_navigation_view_menu_finish_spectacle) { RunningSpectacleFragmentConfirmationStopDialog(this).invoke().show() }
        visible(view.findViewById(R.id.tv_navigation_view_menu_promo_code), false)
        view.findViewById<SwitcherLanguage>(R.id.switch_navigation_view_language).setChangeCallback { presenter.setLanguage(it) }

        // The map only shows the route; its gestures are swallowed.
        view.findViewById<View>(R.id.v_running_spectacle_map_cover).setOnTouchListener(RunningSpectacleFragmentNoTouchListener)
        (childFragmentManager.findFragmentById(R.id.map_view_running_spectacle) as SupportMapFragment?)?.getMapAsync(this)
    }

    override fun onStart() {
        super.onStart()
        // Sent from onStart rather than onViewCreated, so the screen event goes out again each
        // time the screen returns to the foreground.
        presenter.sendScreenStatisticEvent()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ArActivity answers RESULT_OK from its next-chapter button.
        if (requestCode == REQUEST_AR && resultCode == Activity.RESULT_OK) presenter.startNextChapter()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        googleMap.setOnMarkerClickListener(RunningSpectacleFragmentMarkerClickListener)
        // The route may already be stored by showRouteAndMarker, so it is drawn as soon as the map
        // exists.
        drawRoute()
    }

    /**
     * These helpers go through requireView, so they only work between onViewCreated and
     * onDestroyView.
     */
    private fun click(id: Int, action: () -> Unit) = requireView().findViewById<View>(id).setOnClickListener { action() }

    private fun drawer() = requireView().findViewById<DrawerLayout>(R.id.drawer_layout_running_spectacle)

    /**
     * Returns early while the map is null or the route is empty. Whichever of onMapReady and
     * showRouteAndMarker comes second does the drawing.
     */
    private fun drawRoute() {
        val googleMap = map ?: return
        if (routeList.isEmpty()) return
        googleMap.addPolyline(PolylineOptions().addAll(routeList).width(12f))
        // Markers get 1-based titles: a three-point route is marked 1, 2 and 3.
        routeList.forEachIndexed { i, point ->
            googleMap.addMarker(MarkerOptions().position(point).title((i + 1).toString()))
        }
    }

    fun playChapterClickListener(order: Int) = presenter.showChapterByOrderAsCurrentChapterShowDialog(order)

    fun goToTheImageClick(path: String) = presenter.goToImageScreen(path)

    /**
     * Max is set before progress so a new value above the old max is not clamped. With max 3,
     * setting 5 of 8 needs max 8 first.
     */
    fun setProgress(current: Int, total: Int) {
        requireView().findViewById<ProgressBar>(R.id.pb_running_spectacle_progress).apply {
            max = total
            progress = current
        }
    }

    private fun setText(id: Int, text: CharSequence) {
        requireView().findViewById<TextView>(id).text = text
    }

    private fun show(id: Int, isVisible: Boolean) = visible(requireView().findViewById(id), isVisible)

    override fun showLoading(isLoading: Boolean) = show(R.id.progress_bar_running_spectacle_loading, isLoading)

    override fun showError(message: String) {
        // Each call builds and shows a new dialog and keeps only the newest in errorDialog. The
        // positive button dismisses it, as AlertDialog buttons do by default.
        errorDialog = AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.error_title))
            .setMessage(getString(R.string.error_network_message))
            .setPositiveButton(getString(R.string.ok), RunningSpectacleFragmentNoOpClickListener)
            .show()
    }

    override fun hideError() {
        // Does nothing if no error dialog was ever shown.
        errorDialog?.dismiss()
    }

    override fun showNumberCurrentChapter(numberCurrentChapter: Long) =
        setText(R.id.tv_running_spectacle_chapter_number, numberCurrentChapter.toString())

    override fun showNameCurrentChapter(nameCurrentChapter: String) =
        setText(R.id.tv_running_spectacle_chapter_name, nameCurrentChapter)

    override fun changeGalleryImageList(timeLockedImageList: List<TimeLockedImage>) {
        // Both adapters receive the same list object, so the isActive flags set in
        // changeActiveImageGalleryRecyclerView show in both.
        galleryAdapter.timeLockedImageList = timeLockedImageList
        fullScreenGalleryAdapter.timeLockedImageList = timeLockedImageList
        galleryAdapter.notifyDataSetChanged()
        fullScreenGalleryAdapter.notifyDataSetChanged()
    }

    override fun showTimeToFinishSpectacle(time: Int) =
        setText(R.id.tv_running_spectacle_time_to_finish, getString(R.string.minutes, time))

    /**
     * Only refreshes the rows; the chapter list itself is handed over in setLocalSpectacle.
     */
    override fun changePointList() = chaptersAdapter.notifyDataSetChanged()

    override fun showCountChapters(count: Long) = setText(R.id.tv_running_spectacle_count_chapters, count.toString())

    override fun showAudioStartButton() = showPlayerButton(R.id.b_running_spectacle_start)

    override fun showAudioPlayButton() = showPlayerButton(R.id.b_running_spectacle_play)

    override fun showAudioPauseButton() = showPlayerButton(R.id.b_running_spectacle_pause)

    /**
     * After any call exactly one of start, play and pause is visible: the id passed in. The other
     * two are GONE.
     */
    private fun showPlayerButton(id: Int) {
        listOf(R.id.b_running_spectacle_start, R.id.b_running_spectacle_play, R.id.b_running_spectacle_pause)
            .forEach { show(it, it == id) }
    }

    override fun showRunningSpectacleFinish(isVisible: Boolean) = show(R.id.b_running_spectacle_finish, isVisible)

    override fun setProgressAudioCurrentChapter(progress: Int, max: Int) {
        requireView().findViewById<SeekBar>(R.id.sb_running_spectacle).apply {
            this.max = max
            this.progress = progress
        }
        // The progress goes to the milliseconds-to-minutes-and-seconds helper, so it is in
        // milliseconds; 75000 means one minute fifteen seconds.
        setText(R.id.tv_running_spectacle_audio_time, convertCountMilliSecondsToMinuteSecondsString(progress))
    }

    // An image unlocks at its start second and stays unlocked.
    override fun changeActiveImageGalleryRecyclerView(currentSecond: Int) {
        // Images starting at 0, 30 and 90 with currentSecond 45 unlock the first two. A second
        // call at 45 finds nothing new and skips the refresh, so the adapters are notified only on
        // a change.
        val unlocked = galleryAdapter.timeLockedImageList.filter { !it.isActive && it.startTime <= currentSecond }
        unlocked.forEach { it.isActive = true }
        if (unlocked.isNotEmpty()) {
            galleryAdapter.notifyDataSetChanged()
            fullScreenGalleryAdapter.notifyDataSetChanged()
        }
    }

    override fun showArLayout() {
        // Full AR prompt: the countdown text and the skip button appear together with the block.
        show(R.id.ll_running_spectacle_ar, true)
        show(R.id.tv_running_spectacle_ar_timer, true)
        show(R.id.b_running_spectacle_ar_skip, true)
    }

    // The countdown is off, but the scene can still be opened by hand.
    override fun showDisabledArLayout() {
        show(R.id.ll_running_spectacle_ar, true)
        show(R.id.tv_running_spectacle_ar_timer, false)
        show(R.id.b_running_spectacle_ar_skip, false)
    }

    /**
     * Hides the whole block. Timer and skip keep their own visibility, which showArLayout and
     * showDisabledArLayout always set again.
     */
    override fun hideAr() = show(R.id.ll_running_spectacle_ar, false)

    override fun startArActivity() {
        // If no chapter has been set yet, the path extra is null. The activity's answer comes back
        // in onActivityResult under REQUEST_AR.
        startActivityForResult(Intent(requireContext(), ArActivity::class.java)
            .putExtra(ArActivity.ARG_PATH_TO_AR_FILE, localChapter?.arModel?.file)
            .putExtra(ArActivity.ARG_HINT_AR_TITLE, presenter.getArLanguageHint()), REQUEST_AR)
    }

    override fun showArTimerSeconds(seconds: Int) = setText(R.id.tv_running_spectacle_ar_timer, seconds.toString())

    override fun showIsIAmReadyButton(isVisible: Boolean) = show(R.id.b_running_spectacle_i_am_ready, isVisible)

    override fun onLocationChanged(location: Location) {
        // Updates that arrive before the map is ready are dropped, not queued. Each later fix
        // replaces the previous marker, so at most one position marker is on the map.
        val googleMap = map ?: return
        val point = LatLng(location.latitude, location.longitude)
        locationMarker?.remove()
        locationMarker = googleMap.addMarker(MarkerOptions().position(point))
    }

    override fun showFinishSpectacleButton(countChapters: Int) {
        // Posted to the view's message queue, so the runnable, which holds this fragment and the
        // count, runs on a later turn of the main thread rather than inside this call.
        requireView().post(RunningSpectacleFragmentFinishButtonRunnable(this, countChapters))
    }

    override fun showNextChapterButton(isVisible: Boolean) = show(R.id.b_running_spectacle_play_next_chapter, isVisible)

    override fun showEndSpectacleButton(isVisible: Boolean) = show(R.id.b_running_spectacle_end, isVisible)

    override fun showBottomSheetRoute(isVisible: Boolean) = show(R.id.ll_running_spectacle_bottom_sheet, isVisible)

    override fun showPlayChapterByOrderPlayAlertDialog(orderChapter: Int) {
        AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.play_chapter, orderChapter))
            .setPositiveButton(getString(R.string.yes), RunningSpectacleFragmentPlayChapterListener(this, orderChapter))
            .setNegativeButton(getString(R.string.no), RunningSpectacleFragmentPlayChapterCancelListener)
            .show()
    }

    override fun showEndSpectacleAlertDialog() {
        AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.confirmation_finish_spectacle))
            .setPositiveButton(getString(R.string.yes), RunningSpectacleFragmentEndSpectacleListener(this))
            .setNegativeButton(getString(R.string.no), RunningSpectacleFragmentEndSpectacleCancelListener)
            .show()
    }

    override fun hideBottomSheet() {
        BottomSheetBehavior.from(requireView().findViewById<View>(R.id.ll_running_spectacle_bottom_sheet)).state =
            BottomSheetBehavior.STATE_COLLAPSED
    }

    override fun showFinalChapterText(finalText: String) = setText(R.id.tv_running_spectacle_final_text, finalText)

    override fun clearChapterFinishText() = setText(R.id.tv_running_spectacle_final_text, "")

    override fun changeIAmReadyButton(isVisible: Boolean) = show(R.id.b_running_spectacle_i_am_ready, isVisible)

    override fun changeForwardButton(isVisible: Boolean) = show(R.id.b_running_spectacle_forward, isVisible)

    /**
     * The same deferred path as showFinishSpectacleButton.
     */
    override fun notifyAboutFinishOfSpectacle(countChapters: Int) = showFinishSpectacleButton(countChapters)

    override fun showProgressCurrentSpectacle(numberCurrentChapter: Int, count: Int) {
        setProgress(numberCurrentChapter, count)
        // Chapter 2 of 7 sets the bar to 2 of max 7 and the label to 2, the localized from word,
        // then 7.
        setText(R.id.tv_running_spectacle_progress, "$numberCurrentChapter ${getString(R.string.from)} $count")
    }

    override fun showRouteAndMarker(routeList: List<LatLng>) {
        // Stored before drawing so that onMapReady can still draw it if the map is not ready yet.
        this.routeList = routeList
        drawRoute()
    }

    override fun moveCamera(point: LatLng) {
        // Zoom level 16. The call is ignored while the map is null, with no retry later.
        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 16f))
    }

    override fun setLocalSpectacle(spectacle: Spectacle) {
        // The adapter holds the spectacle's chapter list itself; changePointList later just
        // refreshes the rows.
        chaptersAdapter.chapterList = spectacle.chapters
        chaptersAdapter.notifyDataSetChanged()
    }

    override fun setLocalChapter(chapter: Chapter) {
        localChapter = chapter
    }

    // Without the map the gallery takes its place at full size.
    override fun showMapView(isVisible: Boolean) {
        show(R.id.map_view_layout_running_spectacle, isVisible)
        show(R.id.rv_running_spectacle_gallery, isVisible)
        show(R.id.rv_running_spectacle_gallery_full_screen, !isVisible)
    }

    override fun activatePlayerControls() {
        // Enables the start, play, pause, rewind and forward buttons and the seek bar together.
        listOf(R.id.b_running_spectacle_start, R.id.b_running_spectacle_play, R.id.b_running_spectacle_pause,
            R.id.b_running_spectacle_rewind, R.id.b_running_spectacle_forward, R.id.sb_running_spectacle)
            .forEach { requireView().findViewById<View>(it).isEnabled = true }
    }

    override fun setSwitchAppLanguage(language: String) {
        // Codes that match no language leave the switcher as it is.
        Language.getLanguage(language)?.let {
            requireView().findViewById<SwitcherLanguage>(R.id.switch_navigation_view_language).selectLanguage(it)
        }
    }

    // As on the list screen: MainActivity starts again in the new locale.
    override fun setLanguageApp(language: String) {
        (activity as? MainActivity)?.setLocaleApp(language)
        // CLEAR_TASK with NEW_TASK finishes every activity in the task, this one included, and
        // starts a fresh MainActivity, so all screens are rebuilt.
        startActivity(Intent(requireContext(), MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    // A non-linear spectacle is walked by location, not by the previous and next buttons.
    override fun setupSpectacleLinearity(notLinear: Boolean) = showPrevNextChapterButton(!notLinear)

    override fun setupEndSpectacleButton(text: String) = setText(R.id.b_running_spectacle_end, text)

    override fun showPrevNextChapterButton(isVisible: Boolean) {
        show(R.id.b_running_spectacle_prev_chapter, isVisible)
        show(R.id.b_running_spectacle_next_chapter, isVisible)
    }
}
