/*
 * Reads the signed-in account from one private SharedPreferences file. Every property is a getter
 * that reads the file again, so whatever a sign-in writes is seen at once. Logout empties the
 * whole file, and this class never writes single keys itself.
 */
package com.lanraria.spectacle.model.network

import android.content.Context
import android.content.SharedPreferences

/**
 * Хранилище аккаунта пользователя. Sign-in is a service outside the app: the store starts signed out and holds
 * what a sign-in wrote into it until logout.
 */
class TokenProvider(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences(KEY_PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Key names for the account's values. The separate file name keeps them apart from the app's
     * other preferences.
     */
    companion object {
        const val KEY_PREFS_NAME = "token_provider_prefs"

        const val KEY_TOKEN = "key_token"
        const val KEY_USER_ID = "key_user_id"
        const val KEY_LOGIN_METHOD = "key_login_method"
        const val KEY_PHONE = "key_phone"
        const val KEY_EMAIL = "key_email"
        const val KEY_FACEBOOK_ID = "key_facebook_id"
    }

    val token: String?
        get() = prefs.getString(KEY_TOKEN, null)

    /**
     * True only for a stored, non-empty token. AuthHeaderInterceptor leaves out its header in
     * exactly the opposite case.
     */
    val isHasToken: Boolean
        get() = !token.isNullOrEmpty()

    // -1 while signed out, as StatisticsDownload records an unknown user.
    val userId: Int
        get() = prefs.getInt(KEY_USER_ID, -1)

    val phone: String?
        get() = prefs.getString(KEY_PHONE, null)

    val email: String?
        get() = prefs.getString(KEY_EMAIL, null)

    val facebookId: String?
        get() = prefs.getString(KEY_FACEBOOK_ID, null)

    // The name of a LoginMethod, or "" while signed out.
    fun getLoginMethod(): String = prefs.getString(KEY_LOGIN_METHOD, null) ?: ""

    /**
     * clear() removes every key, including the login method, phone, email and ids. apply() changes
     * the in-memory values at once and writes to disk in the background, so isHasToken is already
     * false on the next line.
     */
    fun logout() {
        prefs.edit().clear().apply()
    }
}
