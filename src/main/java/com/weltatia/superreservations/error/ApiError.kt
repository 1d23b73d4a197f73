/*
 * Gson model of an error object; each field maps one JSON key and stays null when that key is
 * absent.
 */
package com.weltatia.superreservations.error

import com.google.gson.annotations.SerializedName

data class ApiError(
    @SerializedName("title")
    val title: String? = null,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("code")
    val code: String? = null,

    @SerializedName("extra_info")
    val extraInfo: String? = null
)
