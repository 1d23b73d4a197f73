/*
 * Registers a push token; the os field defaults to "Android".
 */
package com.weltatia.superreservations.request

import com.google.gson.annotations.SerializedName

data class UpdatePushTokenRequest(
        @SerializedName("token") var token: String,
        @SerializedName("os") var os: String = "Android"
)
