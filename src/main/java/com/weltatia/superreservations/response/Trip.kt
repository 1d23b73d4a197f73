/*
 * Maps a JSON trip record; created has no @SerializedName, so Gson matches that key by the field
 * name.
 */
package com.weltatia.superreservations.response

import com.google.gson.annotations.SerializedName

data class Trip (
        var created: String,
        @SerializedName("total_amount")
        var totalAmount: Int,
        @SerializedName("reservation_id")
        var reservationId: String,
        @SerializedName("currency")
        val currency: String
)
