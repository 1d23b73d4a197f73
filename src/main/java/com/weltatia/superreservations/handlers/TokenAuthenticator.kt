/*
 * OkHttp authenticator that refreshes the tokens through AuthApi when a response needs
 * authentication. It stores the new tokens and retries the original request with a rebuilt
 * Authorization header. Any failure is logged and returns null, so no retry happens.
 */
package com.weltatia.superreservations.handlers

import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.request.RefreshTokenRequest
import com.weltatia.superreservations.services.AuthApi

import kotlinx.coroutines.runBlocking

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator(
    private val tokenStorage: TokenStorage,
    private val authService: AuthApi,
    private val clientId: String,
) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        return try {
            // runBlocking holds the OkHttp calling thread until the refresh call returns.
            val refreshResponse = runBlocking {
                // A null refresh token or an empty response body throws here and lands in the
                // catch below.
                val refreshToken = tokenStorage.refreshToken!!
                authService.refreshToken(
                    RefreshTokenRequest(clientId = clientId, refreshToken = refreshToken)
                ).body()!!
            }
            tokenStorage.updateToken(
                refreshResponse.tokenType, refreshResponse.accessToken, refreshResponse.refreshToken
            )

            // header() replaces any existing Authorization value instead of adding a second one.
            response.request.newBuilder()
                .header(
                    "Authorization",
                    "${tokenStorage.tokenType!!} sp-consumer-auth-server ${tokenStorage.accessToken!!}"
                )
                .build()
        } catch (e: Exception) {
            logDebug(this, e.message)
            null
        }
    }
}
