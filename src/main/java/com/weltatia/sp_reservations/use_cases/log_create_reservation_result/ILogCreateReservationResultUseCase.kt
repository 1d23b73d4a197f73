/*
 * Contract for logging the outcome of a reservation attempt, with an optional group reservation id
 * that defaults to null.
 */
package com.weltatia.sp_reservations.use_cases.log_create_reservation_result

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Reservation

interface ILogCreateReservationResultUseCase {
    suspend operator fun invoke(resource: Resource<Reservation>, groupReservationId: String? = null): Unit
}
