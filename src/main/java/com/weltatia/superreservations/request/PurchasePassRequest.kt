/*
 * Gson body for buying a pass offer; the fleet ID is optional and defaults to null.
 */
package com.weltatia.superreservations.request

import com.google.gson.annotations.SerializedName

data class PurchasePassRequest(
        @SerializedName("pass_offer_id") val passOfferId: String,
        @SerializedName("fleet_id") val fleetId: String? = null
)
