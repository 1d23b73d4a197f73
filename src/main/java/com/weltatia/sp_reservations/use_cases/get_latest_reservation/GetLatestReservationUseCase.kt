/*
 * Loads the user's latest reservation. It resolves the cached user id first and, if that fails,
 * returns an Error built from its error body. Otherwise it fetches from the reservations
 * repository, hands the response and the optional reservation id to the status logger, and returns
 * the response unchanged.
 */
package com.weltatia.sp_reservations.use_cases.get_latest_reservation

import com.weltatia.sp_reservations.repositories.reservations.IReservationsRepository
import com.weltatia.sp_reservations.use_cases.get_cached_user_id.IGetCachedUserIdUseCase
import com.weltatia.sp_reservations.use_cases.log_reservation_status.ILogReservationStatusUseCase
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Reservation

class GetLatestReservationUseCase(
    private val reservationsRepository: IReservationsRepository,
    val getCachedUserIdUseCase: IGetCachedUserIdUseCase,
    val logReservationStatusUseCase: ILogReservationStatusUseCase,
) : IGetLatestReservationUseCase {

    override suspend fun invoke(reservationId: String?): Resource<Reservation?> {
        val userIdResource = getCachedUserIdUseCase()
        if (userIdResource is Resource.Error) {
            // This passes on errorBodyString, not message, as the Error text.
            return Resource.Error(userIdResource.errorBodyString)
        }
        val reservationResponse = reservationsRepository.getLatestReservation(userIdResource.data!!)
        // This runs for both successful and failed responses, always before the caller receives
        // the result.
        logReservationStatusUseCase(reservationResponse, reservationId)
        return reservationResponse
    }

}
