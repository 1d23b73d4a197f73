/*
 * Holds card details that Gson serializes into a token-creation request body, using the snake_case
 * keys set by each SerializedName annotation.
 */
package com.weltatia.superreservations.request.payment_os

import com.google.gson.annotations.SerializedName

data class CreateTokenRequest(
    @SerializedName("token_type") val tokenType: String,
    @SerializedName("holder_name") val cardHolderName: String,
    @SerializedName("card_number") val cardNumber: String,
    @SerializedName("expiration_date") val expirationDate: String?,
    @SerializedName("credit_card_cvv") val creditCardCvv: String?
)
