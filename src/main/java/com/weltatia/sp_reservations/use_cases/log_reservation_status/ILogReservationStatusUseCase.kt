/*
 * Contract for reacting to one reservation resource result, with an optional reservation id
 * attached to error events.
 */
package com.weltatia.sp_reservations.use_cases.log_reservation_status

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Reservation

interface ILogReservationStatusUseCase {
    operator fun invoke(
        resource: Resource<Reservation>,
        reservationId: String?
    )
}
