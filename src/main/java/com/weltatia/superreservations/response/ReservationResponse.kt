/*
 * Describes the reservation reply that Gson fills from JSON through the @SerializedName keys.
 * Times stay raw strings and most fields are nullable, so a partial body still maps. The detail
 * and non_field_errors fields sit beside the reservation fields, so one type can hold either kind
 * of reply.
 */
package com.weltatia.superreservations.response

import com.google.gson.annotations.SerializedName

/**
 * Only url, start, vehicle, shortcode, batteryCharge and currentCostEstimate lack defaults, and
 * paymentError is nullable without a default. The last four properties are var, so code can change
 * them after parsing, while the rest stay fixed. As a data class it gets equals and copy.
 */
data class ReservationResponse (
    @SerializedName("url")
    val url: String,
    @SerializedName("id")
    val id: String?=null,
    @SerializedName("start")
    val start: String,
    @SerializedName("created")
    val created: String? = null,
    @SerializedName("modified")
    val modified: String? = null,
    @SerializedName("begin")
    val begin: String? = null,
    @SerializedName("stop")
    val stop: String? = null,
    @SerializedName("reservation_hold")
    val reservationHold: String? = null,
    @SerializedName("is_deleted")
    val isDeleted: Boolean? = null,
    @SerializedName("vehicle_auth_connection_status")
    val vehicleAuthConnectionStatus: String? = null,
    @SerializedName("rider")
    val rider: String? = null,
    @SerializedName("vehicle")
    val vehicle: String,
    @SerializedName("shortcode")
    val shortcode: String,
    @SerializedName("trip")
    val trip: String? = null,
    @SerializedName("reserve_funds_status")
    val reserveFundsStatus: String? = null,
    @SerializedName("payment_error")
    val paymentError: PaymentMethodError?,
    @SerializedName("start_command_status")
    val startStatus: String? = null,
    @SerializedName("stop_command_status")
    val stopStatus: String? = null,
    @SerializedName("battery_charge")
    val batteryCharge: Int,
    @SerializedName("current_cost_estimate")
    val currentCostEstimate: Float,
    @SerializedName("detail")
    val detail: String? = null,
    @SerializedName("non_field_errors")
    val nonFieldErrors: ArrayList<String>? = null,
    @SerializedName("rate_plan")
    var ratePlan: RatePlan? = null,
    @SerializedName("end_confirmation_key")
    var endConfirmationKey: EndConfirmationTrip? = null,
    @SerializedName("canceled")
    var canceled: Boolean? = null,
    @SerializedName("is_cancelable")
    var isCancelable: Boolean? = null
)
