/*
 * Holds one transaction record that Gson fills from JSON, each property mapped from its snake_case
 * key; all properties are nullable, and the failure object lands in transactionError as a
 * PaymentMethodError.
 */
package com.weltatia.superreservations.response

import com.google.gson.annotations.SerializedName

data class Transaction(
        @SerializedName("id") val id: String?,
        @SerializedName("amount") val amount: Int?,
        @SerializedName("bonus_amount") val bonusAmount: Int?,
        @SerializedName("created") val created: String?,
        @SerializedName("status") val status: String?,
        @SerializedName("transaction_id") val transactionId: String?,
        @SerializedName("failure") val transactionError: PaymentMethodError?,
        @SerializedName("currency") val currency: String?,
        @SerializedName("reference_type") val referenceType: String?
)
