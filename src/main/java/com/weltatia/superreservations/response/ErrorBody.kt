package com.weltatia.superreservations.response

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName

/**
 * An error body whose "error" is a plain flag such as "banned" or "invalid_grant".
 */
data class ErrorBody(
    @SerializedName("error")
    val error: String? = null,

    @SerializedName("error_description")
    val errorDescription: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("detail", alternate = ["details"])
    val details: String? = null
) {
    companion object {
        /**
         * Null for a null or empty body and for JSON of another shape.
         */
        fun parseFromResponseBody(body: String?): ErrorBody? = try {
            Gson().fromJson(body, ErrorBody::class.java)
        } catch (e: JsonParseException) {
            null
        }
    }
}
