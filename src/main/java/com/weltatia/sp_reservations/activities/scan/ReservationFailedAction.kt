/*
 * Action that reports a failed reservation to ScanViewModel, preferring the status's own message
 * over the parsed error body of the wrapped resource.
 */
package com.weltatia.sp_reservations.activities.scan

import com.weltatia.sp_reservations.use_cases.create_trip_validation.ReservationStatus
import com.weltatia.superreservations.utils.parseError
import com.weltatia.superreservations.wrapper.ReservationWrapper

class ReservationFailedAction(
    private val result: ReservationStatus,
    private val reservationWrapper: ReservationWrapper<*>,
    private val model: ScanViewModel,
) : () -> Unit {
    override fun invoke() {
        // The cast throws unless result is ReservationStatus.Failed, so build this action only for
        // failed statuses.
        val message = (result as ReservationStatus.Failed).message
            ?: parseError(reservationWrapper.reservationResource.errorBodyString)

        val id = reservationWrapper.getId()
        model.onReservationFailed(
            message = message,
            reservationError = result.reservationError,
            reservationId = id,
        )
    }
}
