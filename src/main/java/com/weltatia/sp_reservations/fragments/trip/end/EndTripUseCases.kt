/*
 * Groups four use-case interfaces into one value, so Koin can build them together and inject them
 * as a single dependency.
 */
package com.weltatia.sp_reservations.fragments.trip.end

import com.weltatia.sp_reservations.use_cases.finish_reservation.IFinishReservationUseCase
import com.weltatia.sp_reservations.use_cases.get_receipt.IGetReceiptUseCase
import com.weltatia.sp_reservations.use_cases.get_reservation.IGetReservationUseCase
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

/**
 * As a data class, two bundles holding the same use-case instances compare equal and share a hash
 * code.
 */
data class EndTripUseCases(
    val getReservationUseCase: IGetReservationUseCase,
    val finishReservationUseCase: IFinishReservationUseCase,
    val getReceiptUseCase: IGetReceiptUseCase,
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase
)
