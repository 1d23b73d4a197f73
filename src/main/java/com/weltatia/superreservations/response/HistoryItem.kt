/*
 * Holds one history entry parsed by Gson from keys such as total_amount; created and totalAmount
 * are var, so they can change after parsing.
 */
package com.weltatia.superreservations.response

import com.google.gson.annotations.SerializedName

data class HistoryItem constructor(
    @SerializedName("created")
    var created: String,
    @SerializedName("total_amount")
    var totalAmount: Int,
    @SerializedName("currency")
    val currency: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("status")
    val status: String
)
