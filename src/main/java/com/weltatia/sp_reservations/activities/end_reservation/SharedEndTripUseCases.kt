/*
 * Groups the parking-photo posting use case into one immutable value.
 */
package com.weltatia.sp_reservations.activities.end_reservation

import com.weltatia.sp_reservations.use_cases.post_parking_photo.IPostParkingPhotoUseCase

data class SharedEndTripUseCases(
    val postParkingPhotoUseCase: IPostParkingPhotoUseCase,
)
