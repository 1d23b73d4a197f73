/*
 * Hands each call straight to ExcludedReservationDao; only the lookup reshapes results, turning
 * the stored exclusion entities into their reservation ids.
 */
package com.weltatia.sp_reservations.repositories.excluded_reservation_messages

import com.weltatia.sp_reservations.db.ExcludedReservationDao
import com.weltatia.sp_reservations.models.entity.ExcludedReservationEntity

class ExcludedGroupRideReservationsRepository(
    private val excludedReservationDao: ExcludedReservationDao
) : IExcludedGroupRideReservationsRepository {

    override suspend fun getAllById(groupReservationId: String): List<String> {
        // The ids keep the DAO's order, and when the DAO returns no rows the result is an empty
        // list.
        return excludedReservationDao.getAllById(groupReservationId).map {
            it.reservationId
        }
    }

    override suspend fun clearTable() {
        excludedReservationDao.clearTable()
    }

    override suspend fun insert(excludedReservation: ExcludedReservationEntity): Long {
        return excludedReservationDao.insert(excludedReservation)
    }
}
