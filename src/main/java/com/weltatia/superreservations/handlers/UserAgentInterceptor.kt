/*
 * Replaces the User-Agent and User-Device headers on every outgoing request with values built from
 * the OS release, the app version name and code, the segmentHelper device id, and the device maker
 * and model.
 */
package com.weltatia.superreservations.handlers

import android.os.Build
import com.weltatia.superreservations.analytics.SegmentHelper
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor(
    private val versionName: String,
    private val versionCode: Int,
    private val segmentHelper: SegmentHelper
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // addHeader appends, so without the removals first a request could carry two values for
        // each header.
        return chain.request().newBuilder()
            .removeHeader("User-Agent")
            .removeHeader("User-Device")
            .addHeader("User-Agent", getUserAgentHeader())
            .addHeader("User-Device", getUserDeviceHeader())
            .build()
            .let { request ->
                chain.proceed(request)
            }
    }

    private fun getUserAgentHeader(): String {
        // For example, release 13 with version 2.1 and code 45 gives "Android/13 LINK/2.1/45".
        return "Android/${Build.VERSION.RELEASE} LINK/$versionName/$versionCode"
    }

    private fun getUserDeviceHeader(): String {
        return "${segmentHelper.valueDeviceId}/${Build.MANUFACTURER}/${Build.MODEL}"
    }
}
