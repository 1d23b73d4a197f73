/*
 * Assembles Retrofit instances with a coroutine call adapter and Gson conversion on top of one
 * OkHttp builder per helper. getRetrofit builds a plain client, while getSecureRetrofit first
 * appends the authorization, locale, user-agent, refresh-token, optional error and network
 * interceptors. Both builders are fields that these calls change, so a second call on the same
 * helper inherits the base URL and interceptors added before it. ServiceCreator avoids this by
 * making a new helper for each service.
 */
package com.weltatia.superreservations.network

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.weltatia.superreservations.handlers.LocaleInterceptor
import com.weltatia.superreservations.handlers.NetworkInterceptor
import com.weltatia.superreservations.handlers.RefreshTokenInterceptor
import com.weltatia.superreservations.handlers.UserAgentInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * With a localBaseUrl, every request, the absolute URLs included, goes to that scheme, host and
 * port with its own path and query.
 */
internal class RetrofitHelper(private val localBaseUrl: String? = null) {

    private val builder = Retrofit.Builder()
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
        .addConverterFactory(GsonConverterFactory.create())

    /**
     * The rewrite interceptor is added first, so every later interceptor sees the local address.
     * Only scheme, host and port are swapped: the request keeps its own path and query, and any
     * path in localBaseUrl is ignored. toHttpUrl throws IllegalArgumentException at construction
     * for a malformed local URL.
     */
    private val httpClientBuilder = OkHttpClient.Builder().apply {
        localBaseUrl?.toHttpUrl()?.let { local ->
            addInterceptor { chain ->
                val url = chain.request().url.newBuilder()
                    .scheme(local.scheme).host(local.host).port(local.port).build()
                chain.proceed(chain.request().newBuilder().url(url).build())
            }
        }
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.NONE
        }
        addInterceptor(loggingInterceptor)
        readTimeout(30, TimeUnit.SECONDS)
        connectTimeout(30, TimeUnit.SECONDS)
    }

    fun getSecureRetrofit(
        baseUrl: String,
        authorizationInterceptor: Interceptor,
        userAgentInterceptor: UserAgentInterceptor,
        refreshTokenInterceptor: RefreshTokenInterceptor,
        errorHandler: Interceptor?
    ): Retrofit = builder.baseUrl(baseUrl)
        .client(
            getSecureOkHttpClient(
                refreshTokenInterceptor = refreshTokenInterceptor,
                authorizationInterceptor = authorizationInterceptor,
                userAgentInterceptor = userAgentInterceptor,
                errorHandler = errorHandler
            )
        ).build()

    /**
     * With a null baseUrl the builder keeps whatever base URL an earlier call set; if none was
     * set, Retrofit's build throws IllegalStateException.
     */
    fun getRetrofit(baseUrl: String?): Retrofit {
        baseUrl?.let {
            builder.baseUrl(it)
        }
        return builder
            .client(getSimpleOkHttpClient())
            .build()
    }

    private fun getSimpleOkHttpClient() = httpClientBuilder.build()

    private fun getSecureOkHttpClient(
        refreshTokenInterceptor: RefreshTokenInterceptor,
        authorizationInterceptor: Interceptor,
        userAgentInterceptor: UserAgentInterceptor,
        errorHandler: Interceptor?
    ) = httpClientBuilder.run {
        // Interceptors run in the order they are added, so authorization sees the request first
        // and NetworkInterceptor sees it last.
        addInterceptor(authorizationInterceptor)
        addInterceptor(LocaleInterceptor())
        addInterceptor(userAgentInterceptor)
        addInterceptor(refreshTokenInterceptor)
        errorHandler?.also { addInterceptor(it) }
        addInterceptor(NetworkInterceptor())
        build()
    }
}
