/*
 * Coarse failure categories attached to a failed reservation status.
 */
package com.weltatia.sp_reservations.use_cases.create_trip_validation

enum class ReservationError {
    PAYMENT, SHORTCODE, UNKNOWN;

    val isShortCode: Boolean
        get() = this == SHORTCODE
}
