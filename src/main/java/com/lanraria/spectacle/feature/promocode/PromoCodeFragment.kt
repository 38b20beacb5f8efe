/*
 * Lets the user enter a promo code and shows the outcome in dialogs, while the decisions stay in
 * PromoCodePresenter. The presenter comes from the Koin scope tied to this fragment through
 * providePresenter, which the binder calls when Moxy needs an instance. onActivityCreated wires
 * the field and the button, so a tap or a ten-character paste leads to
 * presenter.activatePromoCode. setupUI is marked to run on ON_RESUME; it pads the root layout
 * under the status bar and makes taps on the background close the keyboard. The dialog methods are
 * the view side of PromoCodeView, and their buttons call back into the presenter.
 */
package com.lanraria.spectacle.feature.promocode

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.lanraria.spectacle.R
import com.lanraria.spectacle.feature.base.BaseFragment
import org.koin.androidx.scope.currentScope

class PromoCodeFragment : BaseFragment(), PromoCodeView {

    @InjectPresenter
    lateinit var presenter: PromoCodePresenter

    @ProvidePresenter
    fun providePresenter(): PromoCodePresenter {
        return currentScope.get()
    }

    override val layoutRes = R.layout.fragment_promo_code

    /**
     * Always true, so the inset and tap handling in setupUI always runs.
     */
    override val isFullScreen = true

    companion object {

        fun newInstance(): PromoCodeFragment {
            return PromoCodeFragment()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun setupUI() {
        if (isFullScreen) {
            // Keep the layout below the status bar
            view!!.findViewById<ConstraintLayout>(R.id.cl_promo_code_layout)
                    .setOnApplyWindowInsetsListener { v, insets ->
                        v.setPadding(
                                v.paddingLeft, insets!!.systemWindowInsetTop, v.paddingRight,
                                v.paddingBottom
                        )
                        // Passes the insets on unconsumed, so they can still reach the child
                        // views.
                        insets
                    }

            view!!.findViewById<ConstraintLayout>(R.id.cl_promo_code_layout).setOnClickListener { hideKeyboard() }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The field is read at click time, so the presenter gets the current text; empty text is
        // still passed on and the presenter drops it.
        view!!.findViewById<ConstraintLayout>(R.id.bt_activate_promo_code).setOnClickListener {
            presenter.activatePromoCode(view!!.findViewById<AppCompatEditText>(R.id.et_enter_code).text.toString())
        }
        view!!.findViewById<AppCompatEditText>(R.id.et_enter_code).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // A key press reports count 1, so only a paste or autofill of exactly ten characters
            // closes the keyboard; nine or eleven do not.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Ten characters inserted at once: the whole code was entered
                if (count == 10) hideKeyboard()
            }
        })
    }

    override fun hideKeyboard() {
        // Does nothing while detached (no context) or when no view has focus, because hiding the
        // keyboard needs the focused window's token.
        context?.let { context ->
            val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            activity?.currentFocus?.windowToken?.let { windowToken ->
                manager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    override fun showSuccessDialog(textId: Int, spectacleName: String) {
        // The dialog can't be cancelled, so OK is the only way out; it calls presenter.success,
        // which goes back to the list. textId is a format string that takes spectacleName as its
        // argument.
        AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setMessage(getString(textId, spectacleName))
            .setTitle(getString(R.string.success))
            .setPositiveButton(getString(R.string.ok)) { _: DialogInterface?, _: Int ->
                presenter.success()
            }
            .show()
    }

    override fun showErrorDialog() {
        // Can be cancelled, and OK only dismisses it, so the user stays on this screen and can
        // enter the code again.
        AlertDialog.Builder(requireContext())
                .setCancelable(true)
                .setMessage(getString(R.string.error_code_title))
                .setTitle(getString(R.string.error_title))
                .setPositiveButton(getString(R.string.ok)) { dialog: DialogInterface, _: Int ->
                        presenter.close(dialog)
                }
            .show()
    }
}
