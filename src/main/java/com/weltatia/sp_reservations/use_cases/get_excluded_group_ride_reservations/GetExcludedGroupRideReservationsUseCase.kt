package com.weltatia.sp_reservations.use_cases.get_excluded_group_ride_reservations

import com.weltatia.sp_reservations.repositories.excluded_reservation_messages.IExcludedGroupRideReservationsRepository

/**
 * Passes the repository result through unchanged, so an empty list reaches the caller.
 */
internal class GetExcludedGroupRideReservationsUseCase(
    private val excludedReservationRepository: IExcludedGroupRideReservationsRepository,
): IGetExcludedGroupRideReservationsUseCase {

    override suspend operator fun invoke(groupReservationId: String): List<String> {
        return excludedReservationRepository.getAllById(groupReservationId)
    }
}
