/*
 * Records a reservation as excluded from a group reservation. It writes through the repository
 * only when the group's stored entries don't already contain the reservation, so repeated calls
 * leave one record per pair.
 */
package com.weltatia.sp_reservations.use_cases.cache_excluded_group_ride_reservations

import com.weltatia.sp_reservations.models.entity.ExcludedReservationEntity
import com.weltatia.sp_reservations.repositories.excluded_reservation_messages.IExcludedGroupRideReservationsRepository

class CacheExcludedGroupRideReservationsUseCase(
    private val excludedGroupRideReservationsRepository: IExcludedGroupRideReservationsRepository
) : ICacheExcludedGroupRideReservationsUseCase {

    override suspend operator fun invoke(groupReservationId: String, reservationId: String) {
        val existing = excludedGroupRideReservationsRepository.getAllById(groupReservationId)
        // A second call with the same pair finds the ID here and returns without inserting, so no
        // duplicate entity is written.
        if (existing.contains(reservationId))
            return
        val entity = ExcludedReservationEntity(
            reservationId = reservationId,
            groupReservationId = groupReservationId,
        )
        excludedGroupRideReservationsRepository.insert(entity)
    }
}
