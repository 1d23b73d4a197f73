/*
 * A sealed set of active-reservation kinds. Each kind wraps a ReservationWrapper and passes its id
 * to the shared id property, so callers can compare entries without checking the subtype.
 */
package com.weltatia.sp_reservations.models

import com.weltatia.superreservations.wrapper.ReservationWrapper

sealed class ActiveReservationWrapper private constructor(
    val id: String?
) {
    data class OngoingReservationWrapper(val reservation: ReservationWrapper<*>): ActiveReservationWrapper(reservation.getId())
    data class PendingFundsReservationWrapper(val reservation: ReservationWrapper<*>): ActiveReservationWrapper(reservation.getId())
    data class GroupRide(val reservation: ReservationWrapper<*>): ActiveReservationWrapper(reservation.getId())

}
