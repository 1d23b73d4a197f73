/*
 * Adds a reservation for the cached rider to an existing group reservation that is identified by
 * its URL. The vehicle shortcode is first converted to a vehicle URL. That URL then goes into the
 * request with the rider and group URLs, the guest phone number and the sobriety flag. Start and
 * result logging around the repository call are keyed by the group reservation id.
 */
package com.weltatia.sp_reservations.use_cases.add_reservation_to_group

import com.weltatia.sp_reservations.repositories.reservations.IReservationsRepository
import com.weltatia.sp_reservations.use_cases.get_cached_rider.IGetCachedRiderUseCase
import com.weltatia.sp_reservations.use_cases.log_create_reservation_result.ILogCreateReservationResultUseCase
import com.weltatia.sp_reservations.use_cases.log_create_reservation_start.ILogCreateReservationStartUseCase
import com.weltatia.sp_reservations.use_cases.shortcode_to_url.IConvertShortcodeToUrlUseCase
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.AddReservationRequest
import com.weltatia.superreservations.response.Reservation

class AddReservationToGroupUseCase(
    private val reservationRepository: IReservationsRepository,
    private val getCachedRiderUseCase: IGetCachedRiderUseCase,
    private val convertShortcodeToUrlUseCase: IConvertShortcodeToUrlUseCase,
    private val logCreateReservationStartUseCase: ILogCreateReservationStartUseCase,
    private val logCreateReservationResultUseCase: ILogCreateReservationResultUseCase
) : IAddReservationToGroupUseCase {

    override suspend operator fun invoke(
        shortcode: String,
        groupReservationId: String?,
        groupReservationUrl: String,
        guestPhoneNumber: String?,
        passedSobrietyTest: Boolean?
    ): Resource<Reservation> {
        // If the shortcode cannot be converted, the call ends with an Error backed by an
        // IllegalStateException, before the rider is looked up.
        val vehicleUrl =
            convertShortcodeToUrlUseCase(shortcode).data ?: return Resource.Error(null, exception = IllegalStateException(
                "Impossible to fetch vehicle shortcode"
            ))
        val rider = getCachedRiderUseCase().data
        val riderUrl = rider?.url
        // A missing rider and a rider without a URL are both rejected, because the request needs
        // the rider URL.
        if (rider == null || riderUrl == null)
            return Resource.Error(null, exception = IllegalStateException("Impossible to fetch the rider"))
        // The sobriety flag goes into the request as the text "true" or "false", or as null when
        // it is not given.
        val addReservationRequest = AddReservationRequest(
            riderUrl,
            vehicleUrl,
            groupReservationUrl,
            guestPhoneNumber,
            passedSobrietyTest?.toString()
        )
        // The start is logged before the request, so it is recorded even when no result log
        // follows.
        logCreateReservationStartUseCase(groupReservationId)
        val result = reservationRepository.addReservationToGroup(addReservationRequest)
        // A null repository result skips the result log and is returned as an Error.
        if (result != null) {
            logCreateReservationResultUseCase(result, groupReservationId)
            return result
        }
        return Resource.Error(null, exception = IllegalStateException("Impossible to fetch the rider"))
    }
}
