/*
 * Gson body for adding a reservation from required rider, shortcode and group reservation strings,
 * plus nullable guest phone number and sobriety test fields.
 */
package com.weltatia.superreservations.request

import com.google.gson.annotations.SerializedName

data class AddReservationRequest(
    @SerializedName("rider")
    val riderUrl: String,
    @SerializedName("shortcode")
    val shortcodeUrl: String,
    @SerializedName("group_reservation")
    val groupReservationUrl: String,
    @SerializedName("guest_phone_number")
    val guestPhoneNumber: String?,
    @SerializedName("passed_sobriety_test")
    val passedSobrietyTest: String?
)
