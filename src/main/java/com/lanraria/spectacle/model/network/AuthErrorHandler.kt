/*
 * Every throwable passed to proceed is logged, but only a Retrofit HttpException with status 401
 * changes state, and only while a token is still stored.
 */
package com.lanraria.spectacle.model.network

import android.content.Context
import android.widget.Toast
import com.lanraria.spectacle.R
import com.lanraria.spectacle.feature.settings.SettingsProvider
import retrofit2.HttpException
import timber.log.Timber

/**
 * Handles a failed request: when the backend refuses the account's token, the account is signed out, the stored
 * Yandex token is dropped with it, and the user is told.
 */
class AuthErrorHandler(
    private val context: Context,
    private val tokenProvider: TokenProvider,
    private val settingsProvider: SettingsProvider
) {

    fun proceed(throwable: Throwable) {
        Timber.w(throwable)
        // Network errors such as timeouts, and every other status, are only logged. The isHasToken
        // check means a second 401 after the logout clears the token does nothing, so the toast
        // shows once per sign-out rather than once per failed call.
        if (throwable is HttpException && throwable.code() == 401 && tokenProvider.isHasToken) {
            tokenProvider.logout()
            settingsProvider.setYandexToken(null)
            settingsProvider.setYandexExpiresToken(null)
            // Shown with the given context, so the handler has to be called on the main thread,
            // where a toast can be shown.
            Toast.makeText(context, R.string.auth_error_message, Toast.LENGTH_LONG).show()
        }
    }
}
