/*
 * The three lifecycle states of a reservation.
 */
package com.weltatia.sp_reservations.enums

enum class ReservationStatus {
    ONGOING, PENDING, ENDED
}
