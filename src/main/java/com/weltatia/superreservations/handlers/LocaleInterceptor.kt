package com.weltatia.superreservations.handlers

import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Tells the backend the device language, so that its messages come back in it.
 */
class LocaleInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("Accept-Language", Locale.getDefault().toLanguageTag())
            .build()
        return chain.proceed(request)
    }
}
