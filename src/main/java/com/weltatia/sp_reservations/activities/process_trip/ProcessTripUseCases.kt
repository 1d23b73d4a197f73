/*
 * Bundles the use cases for looking up a reservation, creating one and logging analytics into one
 * value, so the view model's constructor takes them as a single argument.
 */
package com.weltatia.sp_reservations.activities.process_trip

import com.weltatia.sp_reservations.use_cases.create_reservation.ICreateReservationUseCase
import com.weltatia.sp_reservations.use_cases.get_reservation.IGetReservationUseCase
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

data class ProcessTripUseCases(
    val getReservationUseCase: IGetReservationUseCase,
    val createReservationUseCase: ICreateReservationUseCase,
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase
)
