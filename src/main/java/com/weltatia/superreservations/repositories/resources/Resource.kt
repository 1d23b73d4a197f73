/*
 * Wraps a network outcome as Success, Error or Other, each carrying data, HTTP code and headers,
 * plus the raw error body and exception for failures. Error decodes its body lazily: the message
 * through parseError and the structured ErrorBody through Gson, from which errorCode is read.
 */
package com.weltatia.superreservations.repositories.resources

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.weltatia.superreservations.error.ErrorBody
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.utils.parseError
import okhttp3.Headers
import retrofit2.Response

sealed class Resource<out T>(
    val data: T?,
    val httpCode: Int,
    val errorBodyString: String?,
    val exception: Throwable? = null,
    val headers: Headers? = null
) {
    /**
     * Computed once, on first access; Success and Other pass a null body string to parseError.
     */
    val message: String? by lazy {
        parseError(
            errorBodyString
        )
    }

    /**
     * Without a response, as for exceptions from getResourceFailure, httpCode defaults to 400 and
     * headers are null.
     */
    @Suppress("unused")
    class Error<T>(
        errorBodyString: String?,
        response: Response<T>? = null,
        exception: Throwable? = null
    ) : Resource<T>(
        data = null,
        httpCode = response?.code() ?: 400,
        errorBodyString = errorBodyString,
        exception = exception,
        headers = response?.headers()
    ) {

        var response : Response<T>? = response

        val errorBody: ErrorBody? by lazy {
            errorBodyString?.let {
                // Malformed JSON is logged and yields null, as does a null body string; errorCode
                // is then null too.
                try {
                    Gson().fromJson(
                        it,
                        ErrorBody::class.java
                    )
                } catch (e: JsonSyntaxException) {
                    logDebug(e.message)
                    null
                }
            }
        }

        val errorCode : String? by lazy {
            errorBody?.apiError?.code
        }

        fun getLocalError(): String? = exception?.message

        fun getBackendError(): String? = message

        // first two path segments of the request, or null when the path is shorter
        fun getRequestUrl() = try {
            val segments = response?.raw()?.request?.url?.pathSegments

            segments?.let { "${it[0]}/${it[1]}" }
        } catch(e: IndexOutOfBoundsException) {
            null
        }
    }

    /**
     * httpCode defaults to 200 when no response is given.
     */
    class Success<out T>(data: T?, response : Response<T>? = null) :
        Resource<T>(
            data = data,
            httpCode = response?.code() ?: 200,
            errorBodyString = null,
            headers = response?.headers()
        )

    class Other<out T>(data: T?, response: Response<T>) :
        Resource<T>(
            data = data,
            httpCode = response.code(),
            errorBodyString = null,
            headers = response.headers()
        )
}
