/*
 * Pairs an optional short code with the action to run when the failure message is confirmed.
 */
package com.weltatia.sp_reservations.fragments.group_ride

data class ReservationStartCommandFailedMessageConfig(
    val shortCode: String? = null,
    val okAction: () -> Unit
)
