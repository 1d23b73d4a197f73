/*
 * Holds the single cancel-reservation use case that CancelTripViewModel calls to cancel a ride.
 */
package com.weltatia.sp_reservations.fragments.trip.start

import com.weltatia.sp_reservations.use_cases.cancel_ride.ICancelReservationUseCase

data class CancelTripUseCases(
    val cancelRideUseCase: ICancelReservationUseCase
)
