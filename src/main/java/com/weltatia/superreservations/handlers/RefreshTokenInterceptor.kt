package com.weltatia.superreservations.handlers

import com.weltatia.superreservations.exceptions.MissingTokenException
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.TokenResponse
import com.weltatia.superreservations.use_cases.refresh_token.IRefreshTokenUseCase
import com.weltatia.superreservations.use_cases.send_logout_broadcast.ISendLogoutBroadcastUseCase
import java.io.IOException
import java.net.HttpURLConnection.HTTP_OK
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import unnamed.isUnauthorizedUser
import unnamed.isUserBanned

const val ACTION_LOGOUT_EVENT = "com.weltatia.sp_reservations.ACTION_LOGOUT_EVENT"
const val EXTRAS_LOGOUT_REASON = "com.weltatia.sp_reservations.EXTRAS_LOGOUT_REASON"

/**
 * Interceptor that handles 403 forbidden (unless the user is banned) and 401 unauthorized errors.
 * It refreshes the access token through the refresh token use case
 * and then retries the initial request with the new token.
 */
class RefreshTokenInterceptor(
    val refreshTokenUseCase: IRefreshTokenUseCase,
    val sendLogoutBroadcastUseCase: ISendLogoutBroadcastUseCase
) : Interceptor {
    /**
     * Serializes token refreshes so that concurrent auth failures don't call the refresh use case
     * at the same time.
     */
    private val mutex = Mutex()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        // A 403 from a banned user passes through unchanged; only other 403s and 401s trigger a
        // refresh and a retry.
        return if ((response.code == 403 && !response.isUserBanned()) || response.code == 401) {
            refreshToken(originalRequest = request, originalResponse = response, chain = chain)
        } else response
    }

    private fun buildToken(
        url: String,
        tokenType: String,
        accessToken: String
    ): String {
        val salt = getSalt(url)
        // The salts carry their own spaces. For example, "Bearer" and "abc" on a vehicle-api URL
        // give "Bearer weltatia-auth-server abc", and give "Bearer abc" on other URLs.
        return "$tokenType$salt$accessToken"
    }

    private fun getSalt(url: String): String {
        // vehicle-api is checked first, so a URL containing both paths gets the vehicle salt.
        return when {
            url.contains(VEHICLE_API_PATH) -> " weltatia-auth-server "
            url.contains(RESERVATION_API_PATH) -> " sp-consumer-auth-server "
            else -> " "
        }
    }

    private fun refreshToken(
        originalRequest: Request,
        originalResponse: Response,
        chain: Interceptor.Chain
    ): Response {
        // intercept is synchronous while Mutex.lock suspends, so this blocks the OkHttp thread
        // until the refresh completes.
        return runBlocking(Dispatchers.IO) {
            mutex.lock()
            try {
                logDebug(this, "failed request is ${originalRequest.url}")

                // If the refresh throws, the original failed response is returned and no retry is
                // made.
                val result = try {
                    refreshTokenUseCase.invoke()
                } catch (e: Exception) {
                    return@runBlocking originalResponse
                }
                val error = result as? Resource.Error

                try {
                    val response = when {
                        result.httpCode == HTTP_OK -> {
                            val response = result.data as TokenResponse
                            logDebug(this, "refresh token success")

                            // The failed response is closed before proceeding again so its
                            // connection is released.
                            originalResponse.close()
                            // The retry keeps the current request and replaces only its
                            // Authorization header.
                            val newRequest = chain.request().newBuilder()
                                .header(
                                    "Authorization",
                                    buildToken(
                                        originalRequest.url.toString(),
                                        response.tokenType,
                                        response.accessToken
                                    )
                                )
                                .build()
                            chain.proceed(newRequest)
                        }

                        // An unauthorized refresh result or a missing token means no retry: logout
                        // is broadcast and the original response is returned.
                        error?.isUnauthorizedUser() == true ||
                                error?.exception is MissingTokenException -> null
                        // Any other failed refresh (a server error, no network) is taken as a
                        // thrown one: the original response is returned, with no retry.
                        else -> return@runBlocking originalResponse
                    }

                    if (response == null) {
                        sendLogoutBroadcastUseCase()
                        return@runBlocking originalResponse
                    }

                    return@runBlocking response
                } catch (e: Exception) {
                    // A failed retry has already closed the original response, so the network
                    // error is passed on instead of that response.
                    if (e is IOException) throw e
                    return@runBlocking originalResponse
                }
            } finally {
                mutex.unlock()
            }
        }
    }

    private fun unlockMutex() {
        if (mutex.isLocked) {
            try {
                mutex.unlock()
            } catch (e: IllegalStateException) {
                logDebug(this, e)
            }
        }
    }

    companion object {
        private const val RESERVATION_API_PATH = "reservation-api"
        private const val VEHICLE_API_PATH = "vehicle-api"
    }
}
