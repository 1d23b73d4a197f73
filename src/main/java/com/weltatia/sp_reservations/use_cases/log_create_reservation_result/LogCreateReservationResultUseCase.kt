/*
 * Turns a reservation result into one analytics event. The event name marks success or failure,
 * and a Segment Properties object carries the ids or a parsed error reason.
 */
package com.weltatia.sp_reservations.use_cases.log_create_reservation_result

import com.segment.analytics.Properties
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Reservation
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase
import com.weltatia.superreservations.utils.parseError

class LogCreateReservationResultUseCase(
    private val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase
) : ILogCreateReservationResultUseCase {
    override suspend operator fun invoke(resource: Resource<Reservation>, groupReservationId: String?) {
        // Any resource that is not Resource.Success is logged under the failure name.
        logAnalyticsEventUseCase(
            if (resource is Resource.Success) "start_reservation_success" else "start_reservation_failure",
            Properties().apply {
                // The group id is added only when given, for both outcomes.
                groupReservationId?.let {
                    putValue("group_reservation_id", it)
                }
                when (resource) {
                    is Resource.Success -> {
                        // One reservation id is stored under two keys, and a null data or id adds
                        // neither key.
                        resource.data?.id?.let {
                            putValue("started_reservation_id", it)
                            putValue("reservation_id", it)
                        }
                    }
                    else -> {
                        // The raw error body goes through parseError first, and its result becomes
                        // the reason.
                        putValue("error_reason", parseError(resource.errorBodyString))
                    }
                }
            }
        )
    }
}
