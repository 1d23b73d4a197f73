/*
 * Declares a suspending call that submits a reservation's parking photo path for upload.
 */
package com.weltatia.sp_reservations.use_cases.post_parking_photo

interface IPostParkingPhotoUseCase {
    suspend operator fun invoke(reservationId: String, parkingPhotoPath: String)
}
