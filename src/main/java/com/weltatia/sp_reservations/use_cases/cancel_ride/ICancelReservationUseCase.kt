/*
 * Contract for cancelling a reservation, where callers that omit fromGroupRide get the non-group
 * event names.
 */
package com.weltatia.sp_reservations.use_cases.cancel_ride

import com.weltatia.superreservations.repositories.resources.Resource

interface ICancelReservationUseCase {
    suspend operator fun invoke(reservationID: String, fromGroupRide: Boolean = false): Resource<Any?>
}
