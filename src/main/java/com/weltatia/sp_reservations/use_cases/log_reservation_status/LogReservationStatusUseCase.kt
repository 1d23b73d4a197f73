/*
 * Routes a reservation resource result: a success updates the status logger's current reservation,
 * an error becomes an analytics event, and any other resource state is ignored.
 */
package com.weltatia.sp_reservations.use_cases.log_reservation_status

import com.weltatia.sp_reservations.logger.ReservationStatusLogger
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Reservation
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

class LogReservationStatusUseCase(
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase,
    private val reservationStatusLogger: ReservationStatusLogger,
) : ILogReservationStatusUseCase {

    override fun invoke(
        resource: Resource<Reservation>,
        reservationId: String?
    ) {
        if (resource is Resource.Success) {
            reservationStatusLogger.reservation = resource.data
        } else if (resource is Resource.Error) {
            // The local and backend errors are passed along with a reservation_id pair, which is
            // null when no id was given.
            logAnalyticsEventUseCase(
                "in_ride_update_reservation_error",
                resource.getLocalError(),
                resource.getBackendError(),
                reservationId?.let { "reservation_id" to it },
            )
        }
    }
}
