/*
 * Bundles four use cases (booking a scooter, getting the rider, cancelling a booking and reading
 * whether parking education is enabled) into one value that main-screen code can take as a whole.
 */
package com.weltatia.sp_reservations.activities.main

import com.weltatia.sp_reservations.use_cases.book_scooter.IBookScooterUseCase
import com.weltatia.sp_reservations.use_cases.cancel_booking.ICancelBookingUseCase
import com.weltatia.sp_reservations.use_cases.get_parking_education_config_enabled.IGetParkingEducationConfigEnabledUseCase
import com.weltatia.sp_reservations.use_cases.get_rider.IGetRiderUseCase

data class SharedMainUseCases(
    val bookScooterUseCase: IBookScooterUseCase,
    val getRiderUseCase: IGetRiderUseCase,
    val cancelBookingUseCase: ICancelBookingUseCase,
    val getParkingEducationConfigEnabledUseCase: IGetParkingEducationConfigEnabledUseCase,
)
