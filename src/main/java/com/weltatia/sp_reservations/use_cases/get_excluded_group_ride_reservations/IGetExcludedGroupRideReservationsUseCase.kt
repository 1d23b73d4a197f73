/*
 * Contract for fetching the string list excluded for one group reservation.
 */
package com.weltatia.sp_reservations.use_cases.get_excluded_group_ride_reservations

interface IGetExcludedGroupRideReservationsUseCase {

    suspend operator fun invoke(groupReservationId: String): List<String>
}
