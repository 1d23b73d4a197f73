/*
 * Contract for obtaining a parking photo upload URL for a given reservation, wrapped in a Resource
 * and invoked like a function.
 */
package com.weltatia.sp_reservations.use_cases.get_upload_parking_photo_url

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.ParkingPhotoUrlResponse

interface IGetUploadParkingPhotoUrlUseCase {
    suspend operator fun invoke(reservationId: String): Resource<ParkingPhotoUrlResponse>
}
