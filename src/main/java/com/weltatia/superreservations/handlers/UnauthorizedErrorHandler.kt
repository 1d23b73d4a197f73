/*
 * Passes each request through unchanged, and when the response is a 403 that isUserBanned accepts
 * and the URL does not contain verify_phone, it sends the logout broadcast before returning that
 * same response.
 */
package com.weltatia.superreservations.handlers

import com.weltatia.superreservations.use_cases.send_logout_broadcast.ISendLogoutBroadcastUseCase
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import unnamed.isUserBanned

/**
 * Interceptor that sends the logout broadcast when a non-auth request
 * fails with 403 because the user is banned.
 */
class UnauthorizedErrorHandler(
    val sendLogoutBroadcastUseCase: ISendLogoutBroadcastUseCase
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.isUserBannedOrSuspended()) {
            sendLogoutBroadcastUseCase()
        }
        return response
    }

    private fun Response.isUserBannedOrSuspended() : Boolean {
        // The auth URL check comes first, so a 403 on a verify_phone request never sends a logout
        // broadcast.
        return !request.isAuthRequest() && code == 403 && isUserBanned()
    }

    private fun Request.isAuthRequest(): Boolean {
        val url = url.toUrl().toString()
        return url.contains("verify_phone")
    }
}
