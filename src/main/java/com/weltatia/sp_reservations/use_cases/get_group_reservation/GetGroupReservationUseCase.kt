/*
 * Loads one group reservation from the repository. If the load succeeds with data, it passes that
 * reservation to the group ride status analytics, then returns the same Resource to the caller.
 */
package com.weltatia.sp_reservations.use_cases.get_group_reservation

import com.weltatia.sp_reservations.repositories.group_reservation.IGroupReservationRepository
import com.weltatia.sp_reservations.use_cases.log_group_ride_status_analytics.ILogGroupRideStatusAnalytics
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.GroupReservation

class GetGroupReservationUseCase(
        private val groupReservationRepository: IGroupReservationRepository,
        private val logGroupRideStatusAnalytics: ILogGroupRideStatusAnalytics
) : IGetGroupReservationUseCase {

    override suspend fun invoke(
        reservationId: String,
        showMessages: Boolean
    ): Resource<GroupReservation> =
            groupReservationRepository
                    .getGroupReservation(reservationId, showMessages)
                    .apply {
                        // apply keeps the original Resource as the return value. A success with
                        // null data, or any non-success, skips the analytics call.
                        if (this is Resource.Success)
                                data?.let { logGroupRideStatusAnalytics(it) }
                    }
}
