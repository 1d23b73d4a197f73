/*
 * Fetches one reservation from the repository, hands the result and id to the status logger, then
 * returns that same result unchanged, so callers get whatever the repository produced.
 */
package com.weltatia.sp_reservations.use_cases.get_reservation

import com.weltatia.sp_reservations.repositories.reservations.IReservationsRepository
import com.weltatia.sp_reservations.use_cases.log_reservation_status.ILogReservationStatusUseCase
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Reservation

class GetReservationUseCase(
    private val reservationRepository: IReservationsRepository,
    val logReservationStatusUseCase: ILogReservationStatusUseCase
) : IGetReservationUseCase {
    
    override suspend fun invoke(
        reservationId: String,
        showMessages: Boolean
    ): Resource<Reservation> {
        
        val reservationResult = reservationRepository.getReservation(reservationId, showMessages)
        // Logging runs before the return on every call, including when the repository result is an
        // error.
        logReservationStatusUseCase.invoke(reservationResult, reservationId)
        
        return reservationResult
    }
    
    
}
