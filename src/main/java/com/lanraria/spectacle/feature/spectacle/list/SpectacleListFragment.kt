/*
 * Shows the spectacle list screen: a RecyclerView of spectacles inside a drawer layout whose
 * navigation panel holds menu entries and two language switchers. The fragment acts as a passive
 * view. Clicks and switcher changes go to the presenter. The presenter calls back through the
 * SpectacleListView methods to toggle loading, the error dialog, the list contents, the switcher
 * state, the container background and the app locale.
 */
package com.lanraria.spectacle.feature.spectacle.list

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.lanraria.spectacle.R
import com.lanraria.spectacle.common.Language
import com.lanraria.spectacle.common.visible
import com.lanraria.spectacle.feature.base.BaseFragment
import com.lanraria.spectacle.feature.main.MainActivity
import com.lanraria.spectacle.model.entity.Spectacle
import com.google.android.material.appbar.AppBarLayout
import org.koin.androidx.scope.currentScope

class SpectacleListFragment : BaseFragment(), SpectacleListView {

  @InjectPresenter
  lateinit var presenter: SpectacleListPresenter

  /**
   * Setting isFullScreen to true is what lets setPaddingStatusBar install its insets listener.
   */
  override val layoutRes: Int = R.layout.fragment_spectacle_list

  @ProvidePresenter
  fun providePresenter(): SpectacleListPresenter =
    this.currentScope.get()

  override val isFullScreen: Boolean = true

  /**
   * Held as a field so that showSpectacleList and hideSpectacleList can swap its list and refresh
   * the rows.
   */
  private val spectacleListAdapter = SpectacleListAdapter()

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  fun setOnClickBack() {
    // The callback is registered with this fragment as lifecycle owner, so it is active only while
    // the fragment is at least started. Back closes an open drawer first and finishes the activity
    // only when the drawer is already closed.
    activity?.onBackPressedDispatcher?.addCallback(this) {
      if (requireView().findViewById<DrawerLayout>(R.id.drawer_layout_spectacle_list).isDrawerOpen(GravityCompat.START)) {
        requireView().findViewById<DrawerLayout>(R.id.drawer_layout_spectacle_list).closeDrawer(GravityCompat.START)
      } else {
        activity?.finish()
      }
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  fun setPaddingStatusBar() {
    if (isFullScreen) {
      // Whenever insets are dispatched, the top system inset becomes the top padding of both the
      // toolbar and the drawer's navigation layout, and their other paddings are kept.
      requireView().findViewById<AppBarLayout>(R.id.toolbar_spectacle_list).setOnApplyWindowInsetsListener { view, windowInsets ->
        view.setPadding(view.paddingLeft, windowInsets.systemWindowInsetTop, view.paddingRight, view.paddingBottom)
        requireView().findViewById<ConstraintLayout>(R.id.cl_navigation_layout).apply {
          setPadding(paddingLeft, windowInsets.systemWindowInsetTop, paddingRight, paddingBottom)
        }
        // The insets are returned unconsumed, so views after these two still receive them.
        windowInsets
      }
    }
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    requireView().findViewById<AppCompatImageView>(R.id.iv_burger_toolbar_spectacle_list).setOnClickListener {
      presenter.sendScreenStatisticEventOpenDrawer()
      requireView().findViewById<DrawerLayout>(R.id.drawer_layout_spectacle_list).openDrawer(GravityCompat.START)
    }
    // This separate view only forwards its click to the burger icon, so the icon's listener
    // (statistic event plus opening the drawer) is the one place to change that behaviour.
    requireView().findViewById<View>(R.id.v_burger_toolbar_spectacle_list_click).setOnClickListener {
      requireView().findViewById<AppCompatImageView>(R.id.iv_burger_toolbar_spectacle_list).performClick()
    }

    requireView().findViewById<SwitcherSpectacleLanguage>(R.id.switch_toolbar_spectacle_language).setChangeCallback(::changeSpectacleLanguage)
    requireView().findViewById<SwitcherLanguage>(R.id.switch_navigation_view_language).setChangeCallback(::changeLanguage)

    requireView().findViewById<RecyclerView>(R.id.recycler_view_fragment_spectacle_list).apply {
      adapter = spectacleListAdapter
    }

    spectacleListAdapter.goToTheDetailsSpectacleClickListener = ::onGoToTheDetailsSpectacleClick
    spectacleListAdapter.goToOnBoardingScreenClickListener = ::onGoToOnBoardingClick

    // The finish-spectacle group in the navigation panel starts hidden, and nothing in this class
    // shows it again.
    visible(requireView().findViewById<Group>(R.id.group_navigation_view_finish_spectacle), false)

    requireView().findViewById<AppCompatImageView>(R.id.im_navigation_view_close).setOnClickListener {
      closeDrawer()
    }
    requireView().findViewById<View>(R.id.v_navigation_view_close_click).setOnClickListener {
      requireView().findViewById<AppCompatImageView>(R.id.im_navigation_view_close).performClick()
    }
    requireView().findViewById<AppCompatTextView>(R.id.tv_navigation_view_menu_support).setOnClickListener {
      presenter.goToSupport()
    }
    requireView().findViewById<AppCompatTextView>(R.id.tv_navigation_view_menu_settings).setOnClickListener {
      presenter.goToSettings()
    }

    requireView().findViewById<AppCompatTextView>(R.id.tv_navigation_view_menu_about).setOnClickListener {
      presenter.goToAboutProject()
    }

    requireView().findViewById<AppCompatTextView>(R.id.tv_navigation_view_menu_promo_code).setOnClickListener {
      presenter.goToPromoCode()
    }
  }

  override fun onStart() {
    super.onStart()

    // Each time the screen becomes visible, the presenter decides the container background and
    // logs the open event.
    presenter.setContainerBackground()
    presenter.sendScreenStatisticEventOpenSpectacleList()
  }

  override fun onStop() {
    super.onStop()

    // Stopping puts the background back to white and dismisses any error dialog, so neither
    // carries over while the screen is not visible.
    setContainerBackgroundWhite(true)
    errorAlertDialog?.dismiss()
  }

  /**
   * Created lazily by showError and then reused, so repeated errors show the same dialog instead
   * of stacking new ones.
   */
  private var errorAlertDialog: AlertDialog? = null

  override fun showLoading(isLoading: Boolean) {
    // Only the start of loading forces the white background. Passing false just hides the progress
    // bar and leaves the background as it is.
    if (isLoading) {
      setContainerBackgroundWhite(true)
    }
    visible(requireView().findViewById<ProgressBar>(R.id.progress_bar_fragment_spectacle_loading), isLoading)
  }

  override fun closeDrawer() {
    requireView().findViewById<DrawerLayout>(R.id.drawer_layout_spectacle_list).closeDrawer(GravityCompat.START)
  }

  override fun showError(message: String) {
    if (errorAlertDialog == null) {
      // The dialog cannot be cancelled. It stays until its retry button (which reloads the list),
      // hideError or onStop dismisses it, and its text comes from string resources.
      errorAlertDialog = AlertDialog.Builder(requireContext())
        .setCancelable(false)
        .setTitle(getString(R.string.error_title))
        .setMessage(getString(R.string.error_network_message))
        .setPositiveButton(getString(R.string.retry)) { _, _ ->
          presenter.loadSpectacleList()
        }
        .create()
    }

    errorAlertDialog?.show()
  }

  override fun hideError() {
    errorAlertDialog?.dismiss()
  }

  override fun hideSpectacleList() {
    // Swapping in an empty list with a full data-set refresh clears every row.
    spectacleListAdapter.spectacleList = listOf()
    spectacleListAdapter.notifyDataSetChanged()
  }

  override fun showSpectacleList(spectacleList: List<Spectacle>) {
    spectacleListAdapter.spectacleList = spectacleList
    spectacleListAdapter.notifyDataSetChanged()
  }

  private fun onGoToTheDetailsSpectacleClick(spectacleId: Long) {
    presenter.goToTheDetailsSpectacleWithRequestPermissionLocation(spectacleId)
  }

  private fun onGoToOnBoardingClick() {
    presenter.goToOnBoardingAnnouncement()
  }

  override fun setSwitchRussianSpectacleLanguage(language: String) {
    // When getLanguage yields null, the switcher keeps its current selection.
    Language.getLanguage(language)?.let {
      requireView().findViewById<SwitcherSpectacleLanguage>(R.id.switch_toolbar_spectacle_language).selectLanguage(it)
    }
  }

  override fun setSwitchAppLanguage(language: String) {
    Language.getLanguage(language)?.let {
      requireView().findViewById<SwitcherLanguage>(R.id.switch_navigation_view_language).selectLanguage(it)
    }
  }

  private fun changeSpectacleLanguage(language: Language) {
    presenter.setSpectacleLanguage(language)
  }

  private fun changeLanguage(language: Language) {
    presenter.setLanguage(language)
  }

  /**
   * Stores the locale through MainActivity, then starts a new MainActivity with CLEAR_TASK and
   * NEW_TASK. This removes the task's existing activities, so every screen is rebuilt under the
   * new locale.
   */
  override fun setLanguageApp(language: Language) {
    (activity as? MainActivity)?.setLocaleApp(language.value)
    startActivity(
      Intent(requireContext(), MainActivity::class.java)
        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
    )
  }

  /**
   * If the host is not a MainActivity, the safe cast yields null and nothing happens.
   */
  override fun setContainerBackgroundWhite(isWhite: Boolean) {
    (activity as? MainActivity)?.setContainerBackgorundWhite(isWhite)
  }
}
