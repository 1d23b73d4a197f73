/*
 * A cancellation outcome: success, or an error with an optional message.
 */
package com.weltatia.sp_reservations.fragments.group_ride

sealed class CancelReservationResult {
    data class Error(val message: String?) : CancelReservationResult()
    object Success : CancelReservationResult()
}
