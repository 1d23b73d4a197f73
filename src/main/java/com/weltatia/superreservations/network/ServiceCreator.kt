/*
 * Creates Retrofit service proxies, building a fresh RetrofitHelper for each call so interceptors
 * and base URLs do not carry over between services. The optional local redirect address is passed
 * through.
 */
package com.weltatia.superreservations.network

import com.weltatia.superreservations.handlers.RefreshTokenInterceptor
import com.weltatia.superreservations.handlers.UserAgentInterceptor
import okhttp3.Interceptor

internal class ServiceCreator(private val localBaseUrl: String? = null) {
    fun <T> createService(
        baseUrl: String,
        service: Class<T>,
        refreshTokenInterceptor: RefreshTokenInterceptor,
        authorizationInterceptor: Interceptor,
        userAgentInterceptor: UserAgentInterceptor,
        errorHandler: Interceptor?
    ): T =
        RetrofitHelper(localBaseUrl).getSecureRetrofit(
            baseUrl,
            authorizationInterceptor,
            userAgentInterceptor,
            refreshTokenInterceptor,
            errorHandler
        )
            .create(service)

    /**
     * Unauthenticated variant; a null baseUrl leaves the new builder without one, so Retrofit
     * fails to build.
     */
    fun <T> createService(
        baseUrl: String?,
        service: Class<T>
    ): T =
        RetrofitHelper(localBaseUrl).getRetrofit(baseUrl)
            .create(service)
}
