/*
 * Contract for caching one excluded reservation under its group reservation.
 */
package com.weltatia.sp_reservations.use_cases.cache_excluded_group_ride_reservations

interface ICacheExcludedGroupRideReservationsUseCase {
    suspend operator fun invoke(groupReservationId: String, reservationId: String)
}
