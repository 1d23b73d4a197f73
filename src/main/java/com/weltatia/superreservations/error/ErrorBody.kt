/*
 * Gson model of an error response body, wrapping an ApiError plus lists of general errors and
 * error codes.
 */
package com.weltatia.superreservations.error

import com.google.gson.annotations.SerializedName

data class ErrorBody(

    @SerializedName("error")
    val apiError: ApiError? = null,

    @SerializedName("non_field_errors")
    val nonFieldErrors: List<String>? = null,

    @SerializedName("error_code")
    val errorCode: List<String>? = null
)
