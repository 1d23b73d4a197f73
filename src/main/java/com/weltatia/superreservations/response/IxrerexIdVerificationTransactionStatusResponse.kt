/*
 * Gson maps a verification transaction's JSON timestamp, scanReference and status into nullable
 * strings, and absent keys keep their null defaults.
 */
package com.weltatia.superreservations.response

import com.google.gson.annotations.SerializedName

data class IxrerexIdVerificationTransactionStatusResponse(
        @SerializedName("timestamp")
        val timestamp: String? = null,

        @SerializedName("scanReference")
        val scanRef: String? = null,

        @SerializedName("status")
        val status: String? = null
)
