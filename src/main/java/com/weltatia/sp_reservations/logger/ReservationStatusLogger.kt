/*
 * Sends a reservation_status_updated analytics event whenever the tracked reservation's id or
 * status changes. All work starts in the property setter, which compares the stored and incoming
 * reservations and calls logStatus only when something changed.
 */
package com.weltatia.sp_reservations.logger

import com.segment.analytics.Properties
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.response.Reservation
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

class ReservationStatusLogger(
    private val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase
) {

    var reservation: Reservation? = null
        set(value) {
            // The first non-null reservation is stored without sending an event, so the initial
            // state is never reported.
            if (field == null && value != null) {
                field = value
            } else {
                logDebug(
                    source = this,
                    message = "reservationId=${field?.id}, status=${field?.reservationStatus}"
                )

                val isReservationIdChanged = field?.id != value?.id
                // For example, id 7 with status A followed by id 7 with status B stores and logs
                // the new value, while receiving id 7 with status B again is ignored.
                val isReservationStatusChanged =
                    field?.id == value?.id && field?.reservationStatus != value?.reservationStatus

                // If null is assigned while a reservation with a non-null id is stored, that
                // counts as an id change. The field is cleared but no event is sent.
                if (isReservationIdChanged || isReservationStatusChanged) {
                    field = value
                    value?.let { reservationResponse ->
                        logStatus(reservationResponse)
                    }
                }
            }
        }

    /**
     * The debug message reads the property, which the setter has already updated, so it shows the
     * new values.
     */
    private fun logStatus(reservationResponse: Reservation) {
        logDebug(
            source = this,
            message = "reservation status is changed reservationId=${reservation?.id}, status=${reservation?.reservationStatus}"
        )

        val properties = Properties()
        properties.putValue("reservation_id", reservationResponse.id)
        properties.putValue("reservation_status", reservationResponse.reservationStatus)

        logAnalyticsEventUseCase.invoke(
            event = "reservation_status_updated",
            properties = properties
        )
    }
}
