/*
 * Holds an optional timestamp, scan reference and status string, each null when the JSON leaves it
 * out.
 */
package com.weltatia.superreservations.response

import com.google.gson.annotations.SerializedName

data class IxrerexIdVerificationStatusResponse(
    @SerializedName("timestamp") val timestamp: String? = null,
    @SerializedName("scanReference") val scanRef: String? = null,
    @SerializedName("status") val status: String? = null
)
