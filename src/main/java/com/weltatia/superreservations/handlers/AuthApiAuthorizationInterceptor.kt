/*
 * Adds an Authorization header of the form "tokenType accessToken" to each request whose URL path
 * does not contain "register". The header values are read from TokenStorage on every request, so
 * updated tokens apply from the next call.
 */
package com.weltatia.superreservations.handlers

import com.weltatia.superreservations.log.logDebug
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Add auth header with valid access token
 */

class AuthApiAuthorizationInterceptor(private val tokenStorage: TokenStorage) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {

        val requestBuilder = chain.request().newBuilder()
        val requestPath = chain.request().url.toUrl().path

        if (requestPath.requestNeedsAuthHeader()) {
            val tokenType = tokenStorage.tokenType
            // The request goes out unchanged only when both values are missing; if just one is
            // present, the missing part becomes an empty string in the header.
            if (tokenType.isNullOrEmpty() && tokenStorage.accessToken.isNullOrEmpty()) {
                return chain.proceed(requestBuilder.build())
            }
            logDebug("RefreshTokenInterceptor", "token storage read token")
            val token = tokenStorage.accessToken
            requestBuilder.addHeader("Authorization", buildToken(tokenStorage.tokenType ?: "", token ?: ""))
        }

        return chain.proceed(requestBuilder.build())
    }

    private fun String.requestNeedsAuthHeader(): Boolean {
        return !(this.contains("register"))
    }

    private fun buildToken(tokenType: String, token: String) = "$tokenType $token"
}
