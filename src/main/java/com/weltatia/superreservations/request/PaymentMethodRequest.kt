/*
 * Wraps a nullable payment method ID, which Gson serializes as "payment_method_id".
 */
package com.weltatia.superreservations.request

import com.google.gson.annotations.SerializedName

data class PaymentMethodRequest(
        @SerializedName("payment_method_id") val paymentID: String?
)
