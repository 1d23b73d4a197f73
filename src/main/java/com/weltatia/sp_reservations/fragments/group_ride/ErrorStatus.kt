/*
 * Kinds of ride error; PARKING_ERROR adds a parking-error title to the error dialog.
 */
package com.weltatia.sp_reservations.fragments.group_ride

enum class ErrorStatus {
    UNKNOWN,
    PARKING_ERROR
}
