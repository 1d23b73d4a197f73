/*
 * Elapsed trip minutes and seconds, with flags for exceeding pass and minimum-fare limits.
 */
package com.weltatia.sp_reservations.models

data class TripDuration(
    val mins: Long,
    val sec: Long,
    val isOutOfPassLimitTime: Boolean,
    val isOutOfMinFareLimit: Boolean = false
)
