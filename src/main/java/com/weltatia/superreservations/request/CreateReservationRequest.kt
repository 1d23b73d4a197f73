/*
 * Gson body for creating a reservation; passedSobrietyTest has no default, so every caller must
 * pass it explicitly, even as null.
 */
package com.weltatia.superreservations.request

import com.google.gson.annotations.SerializedName

data class CreateReservationRequest(
        @SerializedName("shortcode") val shortcode: String? = null,
        @SerializedName("rider") val rider: String? = null,
        @SerializedName("passed_sobriety_test") val passedSobrietyTest: String?
)
