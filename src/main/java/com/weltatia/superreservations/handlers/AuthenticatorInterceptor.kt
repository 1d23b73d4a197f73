/*
 * OkHttp interceptor that adds an Authorization header to each request except those whose URL path
 * contains REQUEST_WITHOUT_AUTHORIZATION. Null stored values become empty strings, so the header
 * is added even without a token.
 */
package com.weltatia.superreservations.handlers

import okhttp3.Interceptor
import okhttp3.Response

class AuthenticatorInterceptor(private val tokenStorage: TokenStorage) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val path = chain.request().url.toUrl().path

        // Substring match, so longer paths such as /reservation-api/local/items also skip the
        // header.
        return if (path.contains(REQUEST_WITHOUT_AUTHORIZATION)) {
            chain.proceed(chain.request())
        } else {
            chain.proceed(
                chain.request().newBuilder()
                    .addHeader(
                        name = "Authorization",
                        value = buildToken(
                            tokenType = tokenStorage.tokenType.orEmpty(),
                            tokenValue = tokenStorage.accessToken.orEmpty()
                        )
                    )
                    .build()
            )
        }
    }

    /**
     * A fixed word sits between type and token, e.g. type "Bearer" and token "abc" give "Bearer
     * sp-consumer-auth-server abc".
     */
    private fun buildToken(tokenType: String, tokenValue: String) = "$tokenType sp-consumer-auth-server $tokenValue"

    companion object {
        const val REQUEST_WITHOUT_AUTHORIZATION = "/reservation-api/local"
    }
}
