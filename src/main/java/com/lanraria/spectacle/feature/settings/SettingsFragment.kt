/*
 * Renders a settings screen whose two switches and two delete rows forward user actions to a
 * SettingsPresenter, while the presenter pushes state back through the SettingsView callbacks that
 * set switches, fill size texts, grey out delete rows and show message dialogs. The presenter is
 * built from the optional spectacle id and the running-spectacle flag, which are read lazily from
 * the arguments that newInstance writes. Every view lookup goes through requireView, so these
 * methods must only run while the fragment's view exists, or they throw. Delete actions run only
 * after the user confirms in a dialog that is cached per action.
 */
package com.lanraria.spectacle.feature.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.lanraria.spectacle.R
import com.lanraria.spectacle.feature.base.BaseFragment
import org.koin.androidx.scope.currentScope
import org.koin.core.parameter.parametersOf

class SettingsFragment : BaseFragment(), SettingsView {

    companion object {
        private const val ARG_SPECTACLE_ID = "arg_spectacle_id"
        private const val ARG_FROM_RUNNING_SPECTACLE = "arg_from_running_spectacle"

        /**
         * The id is written only when non-null, so a null id leaves the key absent and spectacleId
         * later reads back null instead of 0; the flag is always stored.
         */
        fun newInstance(spectacleId: Long?, fromRunningSpectacle: Boolean): SettingsFragment {
            val settingsFragment = SettingsFragment()
            val bundle = Bundle()
            if (spectacleId != null) bundle.putLong(ARG_SPECTACLE_ID, spectacleId)
            bundle.putBoolean(ARG_FROM_RUNNING_SPECTACLE, fromRunningSpectacle)
            settingsFragment.arguments = bundle

            return settingsFragment
        }
    }

    /**
     * Assigned by the presenter binder, which casts what providePresenter returns; reading it
     * before that assignment throws UninitializedPropertyAccessException.
     */
    @InjectPresenter
    lateinit var presenter: SettingsPresenter

    /**
     * Read by setPaddingStatusBar; because it is true, the top-inset padding listener is always
     * installed there.
     */
    override val isFullScreen = true
    override val layoutRes: Int = R.layout.fragment_settings

    // The key is checked first, since Bundle.getLong yields 0 for a missing one.
    private val spectacleId: Long? by lazy {
        arguments?.takeIf { it.containsKey(ARG_SPECTACLE_ID) }?.getLong(ARG_SPECTACLE_ID)
    }

    /**
     * Throws only when arguments is null; a bundle that lacks the key makes getBoolean return
     * false instead.
     */
    private val fromRunningSpectacle: Boolean by lazy {
        arguments?.getBoolean(ARG_FROM_RUNNING_SPECTACLE)
            ?: throw IllegalAccessException("Не смог достать id спектакля")
    }

    private val browserIntent = Intent(
        Intent.ACTION_VIEW,
        Uri.parse(
            "https://oauth.yandex.ru/authorize?response_type=token&client_id=YOUR_CLIENT_ID&redirect_uri= yxYOUR_CLIENT_ID://oauth.yandex.ru/auth/finish"
        )
    )

    /**
     * Passes the id, which may be null, and the flag, in that order, as positional parameters to
     * the Koin scope's SettingsPresenter definition, so that definition has to read them in the
     * same order.
     */
    @ProvidePresenter
    fun providePresenter(): SettingsPresenter =
        currentScope.get {
            parametersOf(
                spectacleId,
                fromRunningSpectacle
            )
        }

    /**
     * A switch listener also fires when showSwitchSettingsNotification or showSwitchSettingsWifi
     * sets isChecked from code and the state actually changes, so the presenter then receives the
     * state it has just pushed.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<SwitchCompat>(R.id.switch_settings_notification)
            .setOnCheckedChangeListener { _, isChecked ->
                presenter.switchSettingsNotification(isChecked)
            }

        requireView().findViewById<SwitchCompat>(R.id.switch_settings_wifi)
            .setOnCheckedChangeListener { _, isChecked ->
                presenter.switchSettingsWifi(isChecked)
            }

        // The row opens a confirmation dialog instead of deleting directly; the deletion itself
        // runs from the dialog's Yes button.
        requireView().findViewById<View>(R.id.view_navigation_view_delete_all_listened)
            .setOnClickListener {
                showConfirmationDeleteAllListenedAlertDialog()
            }

        requireView().findViewById<View>(R.id.view_navigation_view_delete_all)
            .setOnClickListener {
                showConfirmationDeleteAllAlertDialog()
            }

        requireView().findViewById<AppCompatImageView>(R.id.iv_settings_back)
            .setOnClickListener { presenter.close() }
    }

    /**
     * Runs on every start, so coming back to this screen from the background or the back stack
     * sends the statistic event again.
     */
    override fun onStart() {
        super.onStart()
        presenter.sendScreenStatisticEvent()
    }

    /**
     * Sets the top padding to the top system inset each time insets are dispatched, keeping the
     * other three sides; with an inset of 24 px the top padding becomes 24 px, not the old padding
     * plus 24, so repeated dispatches do not add up.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun setPaddingStatusBar() {
        if (isFullScreen) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_setting_layout)
                .setOnApplyWindowInsetsListener { v, insets ->
                    v.setPadding(
                        v.paddingLeft,
                        insets.systemWindowInsetTop,
                        v.paddingRight,
                        v.paddingBottom
                    )

                    // The insets are returned unconsumed, so child views still receive them.
                    return@setOnApplyWindowInsetsListener insets
                }
        }
    }

    override fun showSwitchSettingsNotification(isChecked: Boolean) {
        requireView().findViewById<SwitchCompat>(R.id.switch_settings_notification).isChecked =
            isChecked
    }

    override fun showSwitchSettingsWifi(isChecked: Boolean) {
        requireView().findViewById<SwitchCompat>(R.id.switch_settings_wifi).isChecked = isChecked
    }

    /**
     * textId must be a format string taking one argument; sizeAllSpectacle is substituted into it,
     * so a pattern with %s and the value "120 MB" shows that size inside the text.
     */
    override fun showSizeAllSpectacles(@StringRes textId: Int, sizeAllSpectacle: String) {
        requireView().findViewById<AppCompatTextView>(R.id.tv_settings_delete_all_description).text =
            getString(textId, sizeAllSpectacle)
    }

    /**
     * The value is formatted by whatever specifier the string resource uses, so its type has to
     * match that specifier or getString throws.
     */
    override fun showSizeListenedSpectacles(textId: Int, sizeAllSpectacle: Any) {
        requireView().findViewById<AppCompatTextView>(R.id.tv_settings_delete_all_listened_description).text =
            getString(textId, sizeAllSpectacle)
    }

    /**
     * Greys out and disables both delete rows at once, which is the same as calling
     * disableDeleteAllListenedViews and disableDeleteAllSpectacleViews together; a disabled row no
     * longer fires its click listener, so its confirmation dialog cannot open.
     */
    override fun disableDeleteSpectacleViews() {
        ContextCompat.getColor(requireContext(), R.color.alto).let { inactiveColor ->
            requireView().findViewById<AppCompatTextView>(R.id.tv_settings_delete_all_listened_title)
                .setTextColor(inactiveColor)
            requireView().findViewById<AppCompatTextView>(R.id.tv_settings_delete_all_listened_description)
                .setTextColor(inactiveColor)
            requireView().findViewById<AppCompatTextView>(R.id.tv_settings_delete_all_title)
                .setTextColor(inactiveColor)
            requireView().findViewById<AppCompatTextView>(R.id.tv_settings_delete_all_description)
                .setTextColor(inactiveColor)
            requireView().findViewById<View>(R.id.view_navigation_view_delete_all_listened).isEnabled =
                false
            requireView().findViewById<View>(R.id.view_navigation_view_delete_all).isEnabled = false
        }
    }

    override fun disableDeleteAllListenedViews() {
        ContextCompat.getColor(requireContext(), R.color.alto).let { inactiveColor ->
            requireView().findViewById<AppCompatTextView>(R.id.tv_settings_delete_all_listened_title)
                .setTextColor(inactiveColor)
            requireView().findViewById<AppCompatTextView>(R.id.tv_settings_delete_all_listened_description)
                .setTextColor(inactiveColor)
            requireView().findViewById<View>(R.id.view_navigation_view_delete_all_listened).isEnabled =
                false
        }
    }

    override fun disableDeleteAllSpectacleViews() {
        ContextCompat.getColor(requireContext(), R.color.alto).let { inactiveColor ->
            requireView().findViewById<AppCompatTextView>(R.id.tv_settings_delete_all_title)
                .setTextColor(inactiveColor)
            requireView().findViewById<AppCompatTextView>(R.id.tv_settings_delete_all_description)
                .setTextColor(inactiveColor)
            requireView().findViewById<View>(R.id.view_navigation_view_delete_all).isEnabled = false
        }
    }

    /**
     * The positive button's empty handler only dismisses the dialog; it is not cancelable, so Back
     * or an outside tap does not close it.
     */
    override fun showDialog(textId: Int) {
        AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setMessage(getString(textId))
            .setPositiveButton(getString(R.string.yes)) { _, _ -> }
            .show()
    }

    /**
     * Each dialog is built on first use and kept, so later taps show the same instance, still
     * bound to the context it was built with.
     */
    private var confirmationDeleteAllAlertDialog: AlertDialog? = null
    private var confirmationDeleteListenedAlertDialog: AlertDialog? = null
    private var confirmationLogOutAlertDialog: AlertDialog? = null

    private fun showConfirmationDeleteAllAlertDialog() {
        // Built once with requireContext(), which throws if the fragment is not attached; only Yes
        // calls the presenter, and No merely dismisses.
        if (confirmationDeleteAllAlertDialog == null) confirmationDeleteAllAlertDialog =
            AlertDialog.Builder(requireContext())
                .setCancelable(false)
                .setMessage(getString(R.string.confirmation))
                .setPositiveButton(getString(R.string.yes)) { _, _ -> presenter.deleteAllSpectacles() }
                .setNegativeButton(getString(R.string.no)) { _, _ -> }
                .create()

        confirmationDeleteAllAlertDialog?.show()
    }

    private fun showConfirmationDeleteAllListenedAlertDialog() {
        // Same lazy build-and-reuse as the delete-all dialog, but Yes calls
        // deleteListenedSpectacles.
        if (confirmationDeleteListenedAlertDialog == null) confirmationDeleteListenedAlertDialog =
            AlertDialog.Builder(requireContext())
                .setCancelable(false)
                .setMessage(getString(R.string.confirmation))
                .setPositiveButton(getString(R.string.yes)) { _, _ -> presenter.deleteListenedSpectacles() }
                .setNegativeButton(getString(R.string.no)) { _, _ -> }
                .create()

        confirmationDeleteListenedAlertDialog?.show()
    }

    private fun showConfirmationLogOutAlertDialog() {
        if (confirmationLogOutAlertDialog == null) confirmationLogOutAlertDialog =
            AlertDialog.Builder(requireContext())
                .setCancelable(false)
                .setMessage(getString(R.string.confirmation))
                .setPositiveButton(getString(R.string.yes)) { _, _ -> presenter.logout() }
                .setNegativeButton(getString(R.string.no)) { _, _ -> }
                .create()

        confirmationLogOutAlertDialog?.show()
    }
}
