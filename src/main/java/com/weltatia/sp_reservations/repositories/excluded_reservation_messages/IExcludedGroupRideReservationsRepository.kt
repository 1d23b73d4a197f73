package com.weltatia.sp_reservations.repositories.excluded_reservation_messages

import com.weltatia.sp_reservations.models.entity.ExcludedReservationEntity

/**
 * getAllById returns plain reservation ids, while insert takes a whole ExcludedReservationEntity,
 * so reads and writes use different types.
 */
interface IExcludedGroupRideReservationsRepository {

    /**
     * Gets the ids of all the excluded reservations for a group reservation id
     */
    suspend fun getAllById(groupReservationId: String): List<String>

    /**
     * Clears the table contents
     */
    suspend fun clearTable()

    /**
     * Insert an excluded reservation
     */
    suspend fun insert(excludedReservation: ExcludedReservationEntity): Long
}
