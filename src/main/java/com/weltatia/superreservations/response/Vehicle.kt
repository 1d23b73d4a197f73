/*
 * Gson model of one vehicle: each field is bound to a snake_case JSON key, and identity rests on
 * the id alone, so equality and hashing ignore changes to position, battery or booking state.
 */
package com.weltatia.superreservations.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Vehicle(
    @Expose
    @SerializedName("id")
    val id: String,

    @Expose
    @SerializedName("seat_installed")
    var seatInstalled: Boolean = true,

    @Expose
    @SerializedName("last_position")
    var lastPosition: GeoPoint? = null,

    @Expose
    @SerializedName(value = "battery_charge")
    var batteryCharge: Int = 0,

    @Expose
    @SerializedName("shortcodes")
    var shortcodes: List<Shortcode>,

    @Expose
    @SerializedName("distance_remaining_in_km")
    var distanceRemainingInKm: Float = 0F,

    @Expose
    @SerializedName("time_remaining_in_min")
    var timeRemainingInMin: Int = 0,

    @Expose
    @SerializedName("rate_plan_id")
    val ratePlanId: String? = null,

    @Expose
    @SerializedName("booking_id")
    val bookingId: String? = null,

    @Expose
    @SerializedName("is_bookable")
    val isBookable: Boolean = false,

    @Expose
    @SerializedName("booking_length")
    val bookingLength: Int? = null

) {
    /**
     * Uses the first shortcode's text, or else its id, left-padded with zeros to six characters
     * (id 42 gives "000042", longer values stay as they are); with no shortcodes, or neither value
     * set, it returns "- -".
     */
    fun getShortcode() = shortcodes.firstOrNull()?.shortcode?.padStart(6, '0')
        ?: shortcodes.firstOrNull()?.id?.toString()?.padStart(6, '0')
        ?: "- -"

    /**
     * Booked means a booking id is present; this is separate from the isBookable flag.
     */
    val isBooked: Boolean
        get() = bookingId != null

    /**
     * Matching only on id keeps sets and maps treating refreshed copies of a vehicle as one entry,
     * consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? Vehicle)?.id?.equals(this.id) ?: false
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
