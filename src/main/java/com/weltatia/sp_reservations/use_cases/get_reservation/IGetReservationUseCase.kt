/*
 * Suspending contract for loading one reservation by id, returning a Resource that may be an
 * error.
 */
package com.weltatia.sp_reservations.use_cases.get_reservation

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Reservation

interface IGetReservationUseCase {
    suspend operator fun invoke(reservationId: String, showMessages: Boolean): Resource<Reservation>
}
