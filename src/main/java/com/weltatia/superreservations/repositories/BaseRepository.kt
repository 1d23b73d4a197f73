/*
 * Turns Retrofit responses and caught exceptions into Resource values for repositories to return.
 */
package com.weltatia.superreservations.repositories

import com.weltatia.superreservations.log.logError
import com.weltatia.superreservations.repositories.resources.Resource
import retrofit2.Response

open class BaseRepository<T> {

    /**
     * Non-2xx responses become Error with the error body read into a string, which consumes that
     * body; a successful body may still be null.
     */
    fun <T> getResourceResult(response: Response<T>) = if (response.isSuccessful)
        Resource.Success(
            data = response.body(),
            response = response
        ) else Resource.Error(
        response = response,
        errorBodyString = response.errorBody()?.string()
    )

    fun <T> getResourceFailure(exception: Exception): Resource<T> {
        logError(exception.message)
        return Resource.Error(errorBodyString = null, exception = exception)
    }
}
