/*
 * Logs analytics events by turning each overload's inputs into a Segment Properties object and
 * handing it to the injected IAnalyticsLogger's trackEvent, while identify is forwarded unchanged.
 * The Intent and Bundle overloads share logEventWithReservationId, and the error overload routes
 * back through the Properties overload, so every event path ends in trackEvent.
 */
package com.weltatia.superreservations.use_cases.log_analytics_event

import android.content.Intent
import android.location.Location
import android.os.Bundle
import com.segment.analytics.Properties
import com.weltatia.superreservations.analytics.logger.IAnalyticsLogger
import com.weltatia.superreservations.extensions.getParcelableArg
import com.weltatia.superreservations.extensions.getParcelableExtraValue
import com.weltatia.superreservations.response.Reservation
import kotlin.Pair

internal class LogAnalyticsEventUseCase(
    private val analyticsLogger: IAnalyticsLogger
) : ILogAnalyticsEventUseCase {

    override fun identify(userId: String) {
        analyticsLogger.identify(userId)
    }

    override operator fun invoke(
        event: String,
        properties: Properties?,
        location: Location?
    ) {
        analyticsLogger.trackEvent(event, properties, location)
    }

    override operator fun invoke(
        event: String,
        key: String,
        value: String?,
        location: Location?
    ) {
        analyticsLogger.trackEvent(
            event = event,
            properties = Properties().apply { putValue(key, value) },
            location = location
        )
    }

    override operator fun invoke(
        event: String,
        intent: Intent,
    ) {
        // Both a parcelled Reservation and a plain id string are read; getStringExtra gives null
        // when the id extra is missing.
        val reservation = intent.getParcelableExtraValue("com.weltatia.sp_reservations.RESERVATION", Reservation::class.java)
        val reservationId = intent.getStringExtra("com.weltatia.sp_reservations.RESERVATION_ID")

        logEventWithReservationId(event, reservation, reservationId)
    }

    override operator fun invoke(
        event: String,
        arguments: Bundle?,
    ) {
        val reservation = arguments?.getParcelableArg("com.weltatia.sp_reservations.RESERVATION", Reservation::class.java)
        val reservationId = arguments?.getString("com.weltatia.sp_reservations.RESERVATION_ID")

        logEventWithReservationId(event, reservation, reservationId)
    }

    override operator fun invoke(
        event: String,
        localError: String?,
        backendError: String?,
        additionalArg: Pair<String, String>?,
    ) {
        // Only non-null errors are added; with all three arguments null the event is still sent,
        // with an empty Properties object rather than null.
        val properties = Properties().apply {
            localError?.let { putValue("local_error", it) }
            backendError?.let { putValue("backend_error", it) }
            additionalArg?.let { putValue(it.first, it.second) }
        }

        // Resolves to the Properties overload, with location left at its default of null.
        this.invoke(event, properties)
    }

    private fun logEventWithReservationId(event: String, reservation: Reservation?, reservationId: String?) {
        analyticsLogger.trackEvent(
            event,
            Properties().apply {
                // A non-null id from the Reservation wins over the plain id extra: a Reservation
                // with id "A" plus an extra of "B" logs "A", and "B" is used only when the
                // Reservation or its id is null.
                putValue("reservation_id", reservation?.id ?: reservationId)
            },
            null
        )
    }

}
