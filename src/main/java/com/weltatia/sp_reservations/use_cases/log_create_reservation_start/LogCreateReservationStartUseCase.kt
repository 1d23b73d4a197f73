/*
 * Logs the start_reservation_request analytics event through the shared analytics use case,
 * building a fresh Properties map on each call.
 */
package com.weltatia.sp_reservations.use_cases.log_create_reservation_start

import com.segment.analytics.Properties
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

class LogCreateReservationStartUseCase(
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase,
) : ILogCreateReservationStartUseCase {
    override suspend fun invoke(groupReservationId: String?) {
        val properties = Properties()
        // A null id leaves the properties empty rather than sending a null value.
        groupReservationId?.let { properties.putValue("group_reservation_id", it) }
        logAnalyticsEventUseCase("start_reservation_request", properties)
    }
}
