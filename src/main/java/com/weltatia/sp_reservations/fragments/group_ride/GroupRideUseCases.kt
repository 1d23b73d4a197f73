/*
 * Groups five reservation use case interfaces into one value so they can be injected together; it
 * holds no logic of its own.
 */
package com.weltatia.sp_reservations.fragments.group_ride

import com.weltatia.sp_reservations.use_cases.cancel_ride.ICancelReservationUseCase
import com.weltatia.sp_reservations.use_cases.check_location.ICheckLocationUseCase
import com.weltatia.sp_reservations.use_cases.finish_reservation.IFinishReservationUseCase
import com.weltatia.sp_reservations.use_cases.get_reservation.IGetReservationUseCase
import com.weltatia.sp_reservations.use_cases.post_parking_photo.IPostParkingPhotoUseCase

/**
 * As a data class it gains equals, hashCode and copy over these five fields, with equality
 * comparing the held use case instances.
 */
data class GroupRideUseCases(
    val checkLocationUseCase: ICheckLocationUseCase,
    val endReservationUseCase: IFinishReservationUseCase,
    val cancelRideUseCase: ICancelReservationUseCase,
    val postParkingPhotoUseCase: IPostParkingPhotoUseCase,
    val getReservationUseCase: IGetReservationUseCase
)
