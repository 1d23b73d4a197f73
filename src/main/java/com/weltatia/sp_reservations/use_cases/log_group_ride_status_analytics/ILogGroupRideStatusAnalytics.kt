/*
 * Contract for logging a group reservation's status to analytics; callers suspend until it
 * finishes.
 */
package com.weltatia.sp_reservations.use_cases.log_group_ride_status_analytics

import com.weltatia.superreservations.response.GroupReservation

interface ILogGroupRideStatusAnalytics {
    suspend operator fun invoke(groupReservation: GroupReservation)
}
