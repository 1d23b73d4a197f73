/*
 * Gson fills these nullable properties from the snake_case JSON fields of the reply, so any field
 * missing from the reply is left null.
 */
package com.weltatia.superreservations.response.payment_os

import com.google.gson.annotations.SerializedName

data class CreateTokenResponse(
    @SerializedName("token_type") val tokenType: String?,
    @SerializedName("state") val state: String?,
    @SerializedName("token") val token: String?,
    @SerializedName("created") val created: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("encrypted_cvv") val encryptedCVV: String?
)
