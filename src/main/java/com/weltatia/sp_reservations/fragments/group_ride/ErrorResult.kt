/*
 * An error's display text together with the status that picks the dialog title.
 */
package com.weltatia.sp_reservations.fragments.group_ride

data class ErrorResult(
    val message: String,
    val status: ErrorStatus,
)
