/*
 * Groups a trip's cost estimate, battery status, short code and optional currency.
 */
package com.weltatia.sp_reservations.models

data class TripDetails(
    val costEstimate: Float,
    val batteryStatus: Int,
    val shortCode: String,
    val currency: String?
)
