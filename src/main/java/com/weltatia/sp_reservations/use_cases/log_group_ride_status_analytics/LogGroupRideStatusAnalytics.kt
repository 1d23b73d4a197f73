/*
 * Logs a group reservation's status to analytics only when it differs from the status held in the
 * group ride status cache. Reservations without an id or a status are skipped. The cache is
 * updated before logging, and the event is sent on the IO dispatcher with properties built from
 * the reservation and its excluded reservations.
 */
package com.weltatia.sp_reservations.use_cases.log_group_ride_status_analytics

import com.weltatia.sp_reservations.fragments.group_ride.group_ride_status_cache.IGroupRideStatusCache
import com.weltatia.sp_reservations.use_cases.get_excluded_group_ride_reservations.IGetExcludedGroupRideReservationsUseCase
import com.weltatia.superreservations.extensions.getPropertiesForStatusEvent
import com.weltatia.superreservations.response.GroupReservation
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LogGroupRideStatusAnalytics(
    private val groupRideStatusCache: IGroupRideStatusCache,
    private val getExcludedGroupRideReservationsUseCase: IGetExcludedGroupRideReservationsUseCase,
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase,
) : ILogGroupRideStatusAnalytics {
    override suspend fun invoke(groupReservation: GroupReservation) {
        // The id and the status must both be present; if either is null, the call ends with
        // nothing cached or logged.
        val groupReservationId = groupReservation.id ?: return
        val reservationStatus = groupReservation.status ?: return
        val lastStatus =
            groupRideStatusCache.getLastGroupRideStatus(groupReservation)
        // Only log when the status changed since the last cached one
        if (lastStatus == reservationStatus) {
            return
        }
        // Because the cache is updated before the IO dispatch, a second call with the same status
        // returns early at the comparison above.
        groupRideStatusCache.updateGroupRideStatus(groupReservation)
        withContext(Dispatchers.IO) {
            logAnalyticsEventUseCase(
                "group_reservation_status",
                groupReservation.getPropertiesForStatusEvent(
                    getExcludedGroupRideReservationsUseCase(groupReservationId)
                )
            )
        }
    }
}
