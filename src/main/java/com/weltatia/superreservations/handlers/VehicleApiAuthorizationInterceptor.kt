/*
 * Adds an Authorization header, built from the stored token type and access token, to every
 * request whose path lacks reservation-api/local. The server name placed between type and token
 * depends on whether the path contains /vehicle-api/vehicles.
 */
package com.weltatia.superreservations.handlers

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class VehicleApiAuthorizationInterceptor(
    private val tokenStorage: TokenStorage
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val path = request.url.toUrl().path
        if (requestNeedsAuthHeader(path)) {
            // addHeader appends, so any Authorization header already on the request stays and a
            // second one is added.
            request = request.newBuilder()
                .addHeader(
                    "Authorization",
                    buildToken(
                        tokenStorage.tokenType.orEmpty(),
                        tokenStorage.accessToken.orEmpty(),
                        path.contains("/vehicle-api/vehicles")
                    )
                )
                .build()
        }
        return chain.proceed(request)
    }

    private fun requestNeedsAuthHeader(path: String): Boolean {
        // A plain substring check: a path containing reservation-api/local anywhere skips the
        // header.
        return !path.contains("reservation-api/local")
    }

    private fun buildToken(
        tokenType: String,
        token: String,
        useNameForVehicleApi: Boolean = false
    ): String {
        val salt = if (useNameForVehicleApi) {
            "weltatia-auth-server"
        } else "sp-consumer-auth-server"
        // Only /vehicle-api/vehicles paths use "weltatia-auth-server". For example,
        // "Bearer" and "abc" give "Bearer sp-consumer-auth-server abc" on every other path.
        return "$tokenType $salt $token"
    }
}
