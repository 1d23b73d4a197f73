/*
 * Body whose type defaults to "PAY_OFF_DEBT", though callers may override it with any string or
 * null.
 */
package com.weltatia.superreservations.request

import com.google.gson.annotations.SerializedName

data class PayNegativeBalanceRequest(
        @SerializedName("type") val type: String? = "PAY_OFF_DEBT"
)
