/*
 * Request body carrying one rider URL, which Gson serializes under the JSON key "rider".
 */
package com.weltatia.superreservations.request

import com.google.gson.annotations.SerializedName

data class CreateGroupReservationRequest(
        @SerializedName("rider") val riderUrl: String
)
