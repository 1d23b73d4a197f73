/*
 * Reports a successful trip start for a single reservation by forwarding the wrapper to
 * onStartTripSuccess tagged SINGLE_RESERVATION.
 */
package com.weltatia.sp_reservations.activities.scan

import com.weltatia.superreservations.response.Reservation
import com.weltatia.superreservations.wrapper.ReservationWrapper

internal suspend fun ScanViewModel.startSingleTripSuccess(
    wrapper: ReservationWrapper<Reservation>
) {
    onStartTripSuccess(
        reservation = wrapper,
        reservationType = ReservationType.SINGLE_RESERVATION
    )
}
