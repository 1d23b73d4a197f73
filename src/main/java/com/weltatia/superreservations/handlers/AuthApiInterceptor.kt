/*
 * OkHttp interceptor that adds an Authorization header built from the stored token type and access
 * token, leaving the request untouched only when both are null.
 */
package com.weltatia.superreservations.handlers

import okhttp3.Interceptor
import okhttp3.Response

class AuthApiInterceptor(private val tokenStorage: TokenStorage) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        // A missing value becomes empty, e.g. a null type with token "abc" gives the header value
        // " abc".
        if (tokenStorage.tokenType != null || tokenStorage.accessToken != null) {
            requestBuilder.addHeader(
                name = "Authorization",
                value = buildToken(
                    tokenType = tokenStorage.tokenType.orEmpty(),
                    tokenValue = tokenStorage.accessToken.orEmpty())
            )
        }
        return chain.proceed(requestBuilder.build())
    }
    private fun buildToken(tokenType: String, tokenValue: String) = "$tokenType $tokenValue"
}
