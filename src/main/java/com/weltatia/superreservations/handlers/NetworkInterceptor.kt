package com.weltatia.superreservations.handlers

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * Network Interceptor
 *
 * catch all network exceptions, e.g. SocketTimeoutExceptions, ConnectExceptions, etc...
 * and wrap the exception message in the Response.message field.
 */

internal class NetworkInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        return try {
            chain.proceed(chain.request())
        } catch (e: Exception) {
            // Any exception becomes a synthetic 400 with an empty JSON body, so callers get a
            // response instead of a throw. The message carries the exception text, or "Unknown
            // Error" if it has none.
            return Response.Builder()
                .request(chain.request())
                .code(400)
                .message(e.message ?: "Unknown Error")
                .body("{}".toResponseBody("application/json".toMediaTypeOrNull()))
                .protocol(Protocol.HTTP_2)
                .build()
        }
    }
}
