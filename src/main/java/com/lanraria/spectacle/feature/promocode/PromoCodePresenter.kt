/*
 * Checks and sends a promo code for the current user, then turns the result into view commands.
 * The login method stored by TokenProvider decides which identifier is sent and how the method is
 * named in RequestActivatePromoCodeModel. One subscription handle is kept; while it is live, new
 * requests are ignored, and it is disposed in onDestroy. On success the view shows a dialog with
 * the spectacle title, and its OK calls success, which goes back to the list screen. On any error
 * the view shows an error dialog, which close dismisses.
 */
package com.lanraria.spectacle.feature.promocode

import android.content.DialogInterface
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.lanraria.spectacle.R
import com.lanraria.spectacle.common.SpectacleListScreen
import com.lanraria.spectacle.model.entity.RequestActivatePromoCodeModel
import com.lanraria.spectacle.model.interactor.SpectacleInteractor
import com.lanraria.spectacle.model.network.LoginMethod
import com.lanraria.spectacle.model.network.TokenProvider
import io.reactivex.disposables.Disposable
import ru.terrakok.cicerone.Router

@InjectViewState
class PromoCodePresenter(
    private val tokenProvider: TokenProvider,
    private val spectacleInteractor: SpectacleInteractor,
    private val router: Router
) : MvpPresenter<PromoCodeView>() {

    /**
     * A null or disposed handle counts as idle in activatePromoCode's guard.
     */
    private var activatePromoCodeDisposable: Disposable? = null

    fun activatePromoCode(code: String) {
        viewState.hideKeyboard()
        val loginMethod = tokenProvider.getLoginMethod()
        // An empty code or no stored login method sends nothing and shows no dialog, nor does a tap
        // while the code is still being sent.
        if (code.isNotEmpty() && loginMethod != null && activatePromoCodeDisposable?.isDisposed != false) {
            // Picks the stored identifier for the login method; an unknown method gives null.
            val userId = when {
                loginMethod == LoginMethod.PHONE.toString() -> tokenProvider.phone
                loginMethod == LoginMethod.EMAIL.toString() -> tokenProvider.email
                loginMethod == LoginMethod.FACEBOOK.toString() -> tokenProvider.facebookId
                else -> null
            }
            // A null identifier sends nothing and shows no dialog, just as the outer checks do.
            if (userId != null) {
                activatePromoCodeDisposable = spectacleInteractor.activatePromoCode(
                    code,
                    RequestActivatePromoCodeModel(
                        formatPromoLoginMethod(loginMethod),
                        userId
                    ))
                    .subscribe(
                        { spectacleModel ->
                            viewState.showSuccessDialog(R.string.success_code_title, spectacleModel.spectacleTitle)
                        }, {
                            viewState.showErrorDialog()
                        }
                    )
            }
        }
    }

    /**
     * Lower-cases the stored method name, and Facebook also gets an "_id" suffix; for example
     * "EMAIL" becomes "email".
     */
    private fun formatPromoLoginMethod(loginMethod: String): String {
        return if (loginMethod == LoginMethod.FACEBOOK.toString()) {
            "${loginMethod.toLowerCase()}_id"
        } else {
            loginMethod.toLowerCase()
        }
    }

    override fun onDestroy() {
        // Drops any request still running, so its callbacks no longer reach the view state.
        activatePromoCodeDisposable?.dispose()
        super.onDestroy()
    }

    fun success() {
        // Returns to the list screen in the router's back stack and closes the screens above it.
        router.backTo(SpectacleListScreen)
    }

    fun close(dialog: DialogInterface) {
        dialog.dismiss()
    }
}
