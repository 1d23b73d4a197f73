/*
 * Contract for ending a reservation, where only the reservation id and request are required;
 * validateOnly and releaseLockTo default to the string "false".
 */
package com.weltatia.sp_reservations.use_cases.finish_reservation

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.EndTripRequest
import com.weltatia.superreservations.response.Reservation

interface IFinishReservationUseCase {

    suspend operator fun invoke(
        groupReservationId: String? = null,
        reservationId: String,
        validateOnly: String = "false",
        releaseLockTo: String = "false",
        request: EndTripRequest,
    ): Resource<Reservation>
}
