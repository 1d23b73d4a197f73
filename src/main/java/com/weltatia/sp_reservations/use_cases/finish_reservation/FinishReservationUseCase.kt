/*
 * Ends a reservation through the reservations repository and logs analytics events around that
 * call: a request event before it, then a success or failure event after it. The repository's
 * Resource is returned unchanged, so the analytics calls never change the outcome the caller sees.
 */
package com.weltatia.sp_reservations.use_cases.finish_reservation

import com.segment.analytics.Properties
import com.weltatia.sp_reservations.repositories.reservations.IReservationsRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.EndTripRequest
import com.weltatia.superreservations.response.Reservation
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase
import com.weltatia.superreservations.utils.parseError

class FinishReservationUseCase(
    private val reservationsRepository: IReservationsRepository,
    private val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase
) : IFinishReservationUseCase {

    override suspend operator fun invoke(
        groupReservationId: String?,
        reservationId: String,
        validateOnly: String,
        releaseLockTo: String,
        request: EndTripRequest
    ): Resource<Reservation> {

        logAnalyticsEventUseCase("stop_reservation_request", getProperties(groupReservationId, reservationId))

        val response = reservationsRepository.finishReservation(reservationId, validateOnly, releaseLockTo, request)

        val isSuccess = response is Resource.Success
        val eventName = if (isSuccess) "stop_reservation_success" else "stop_reservation_failure"
        // Built anew rather than reused, which keeps error_reason off the request event's
        // properties.
        val properties = getProperties(groupReservationId, reservationId)

        // Any non-Success result, not only Error, counts as a failure and gets an error_reason
        // parsed from its error body.
        if (!isSuccess) {
            properties.putValue("error_reason", parseError(response.errorBodyString))
        }

        logAnalyticsEventUseCase(eventName, properties)

        return response
    }

    /**
     * Example: a null group id and reservation r1 give reservation_id and ended_reservation_id
     * both set to r1, with group_reservation_id left out.
     */
    private fun getProperties(groupReservationId: String?, reservationId: String): Properties {
        val properties = Properties()
        groupReservationId?.let { properties.putValue("group_reservation_id", it) }
        properties.putValue("reservation_id", reservationId)
        properties.putValue("ended_reservation_id", reservationId)
        return properties
    }
}
