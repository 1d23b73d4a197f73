/*
 * Groups the three use cases that the trip-in-progress screen depends on into one injectable
 * value, and as a data class it gets generated equality, copy and toString.
 */
package com.weltatia.sp_reservations.fragments.trip.progress

import com.weltatia.sp_reservations.use_cases.get_avoid_fines_education_required.IGetAvoidFinesEducationRequiredUseCase
import com.weltatia.sp_reservations.use_cases.get_reservation.IGetReservationUseCase
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

data class TripInProgressUseCases(
    val getReservationUseCase: IGetReservationUseCase,
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase,
    val getAvoidFinesEducationRequiredUseCase: IGetAvoidFinesEducationRequiredUseCase
)
