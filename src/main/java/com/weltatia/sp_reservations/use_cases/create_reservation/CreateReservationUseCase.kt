/*
 * Creates a reservation for the current rider. It fetches the rider, logs the start of the
 * attempt, sends the request through the repository, then logs the result before returning it. A
 * failed rider fetch returns before either log call.
 */
package com.weltatia.sp_reservations.use_cases.create_reservation

import com.weltatia.sp_reservations.repositories.reservations.IReservationsRepository
import com.weltatia.sp_reservations.use_cases.get_rider.IGetRiderUseCase
import com.weltatia.sp_reservations.use_cases.log_create_reservation_result.ILogCreateReservationResultUseCase
import com.weltatia.sp_reservations.use_cases.log_create_reservation_start.ILogCreateReservationStartUseCase
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.CreateReservationRequest
import com.weltatia.superreservations.response.Reservation

class CreateReservationUseCase(
    private val getRiderUseCase: IGetRiderUseCase,
    private val reservationsRepository: IReservationsRepository,
    private val logCreateReservationStartUseCase: ILogCreateReservationStartUseCase,
    private val logCreateReservationResultUseCase: ILogCreateReservationResultUseCase,
) : ICreateReservationUseCase {
    override suspend fun invoke(shortcode: String?, passedSobrietyTest: Boolean?): Resource<Reservation> {
        val rider = getRiderUseCase()

        // Only an Error stops the flow. Any other result continues even with null data, and then
        // the request's rider URL is null.
        if (rider is Resource.Error) {
            // There is no rider. Abort this reservation
            return Resource.Error(rider.message, exception = IllegalStateException("Impossible to fetch the rider"))
        }

        logCreateReservationStartUseCase()

        // The sobriety flag is sent as text, so true becomes "true"; null stays null.
        val requestParams = CreateReservationRequest(
            shortcode = shortcode,
            rider = rider.data?.url,
            passedSobrietyTest = passedSobrietyTest?.toString(),
        )

        // also logs the repository result, success or failure, without changing what is returned.
        return reservationsRepository.createReservation(requestParams).also {
            logCreateReservationResultUseCase(it)
        }
    }
}
