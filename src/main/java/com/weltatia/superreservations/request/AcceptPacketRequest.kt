/*
 * Gson request body that pairs a rider with a packet to accept.
 */
package com.weltatia.superreservations.request

import com.google.gson.annotations.SerializedName

data class AcceptPacketRequest(
    @SerializedName("rider")
    val rider: String,
    @SerializedName("packet")
    val packet: String
)
