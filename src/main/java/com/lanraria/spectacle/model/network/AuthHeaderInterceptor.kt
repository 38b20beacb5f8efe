/*
 * OkHttp interceptor that reads TokenProvider on every request, so a sign-in or logout applies to
 * the very next call without rebuilding the client.
 */
package com.lanraria.spectacle.model.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the signed-in account's token to every request; requests made while signed out go without it.
 */
class AuthHeaderInterceptor(private val tokenProvider: TokenProvider) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = tokenProvider.token
        // A null or empty token sends the request unchanged. Otherwise the header value is the
        // word Token, a space and the token, for example "Token abc".
        val request = if (token.isNullOrEmpty()) chain.request()
        else chain.request().newBuilder().header("Authorization", "Token $token").build()
        return chain.proceed(request)
    }
}
