/*
 * Logs screen views by building Segment Properties from each overload's inputs and passing them to
 * the injected IAnalyticsLogger's trackScreen. The Bundle and Intent overloads both read a
 * parcelled Reservation and a plain id string, then share logScreenWithReservationId to send a
 * single reservation_id property.
 */
package com.weltatia.superreservations.use_cases.log_analytics_screen

import android.content.Intent
import android.os.Bundle
import com.segment.analytics.Properties
import com.weltatia.superreservations.analytics.logger.IAnalyticsLogger
import com.weltatia.superreservations.extensions.getParcelableArg
import com.weltatia.superreservations.extensions.getParcelableExtraValue
import com.weltatia.superreservations.response.Reservation

internal class LogAnalyticsScreenUseCase(
    private val analyticsLogger: IAnalyticsLogger,
) : ILogAnalyticsScreenUseCase {

    override operator fun invoke(
        screen: String,
        properties: Properties?
    ) {
        analyticsLogger.trackScreen(screen, properties)
    }

    override operator fun invoke(
        screen: String,
        key: String,
        value: String?
    ) {
        analyticsLogger.trackScreen(
            screen = screen,
            properties = Properties().apply { putValue(key, value) }
        )
    }

    override operator fun invoke(
        screen: String,
        arguments: Bundle?,
    ) {
        // Any exception while unparcelling the Reservation is caught and treated as absent, so the
        // screen is still logged and the id falls back to the plain string extra.
        val reservation = try {
            arguments?.getParcelableArg("com.weltatia.sp_reservations.RESERVATION", Reservation::class.java)
        } catch (e: Exception) {
            null
        }
        val reservationId = arguments?.getString("com.weltatia.sp_reservations.RESERVATION_ID")

        logScreenWithReservationId(screen, reservation, reservationId)
    }

    override operator fun invoke(
        screen: String,
        intent: Intent?,
    ) {
        // Same fallback as the Bundle path; a null Intent makes both lookups null.
        val reservation = try {
            intent?.getParcelableExtraValue("com.weltatia.sp_reservations.RESERVATION", Reservation::class.java)
        } catch (e: Exception) {
            null
        }
        val reservationId = intent?.getStringExtra("com.weltatia.sp_reservations.RESERVATION_ID")

        logScreenWithReservationId(screen, reservation, reservationId)
    }

    private fun logScreenWithReservationId(screen: String, reservation: Reservation?, reservationId: String?) {
        analyticsLogger.trackScreen(
            screen,
            Properties().apply {
                // A non-null Reservation id takes priority; if both are null, reservation_id is
                // put with a null value.
                putValue("reservation_id", reservation?.id ?: reservationId)
            })
    }

}
