/*
 * Contract for uploading a photo, given its file path, against a reservation; it returns a
 * Resource or throws IOException.
 */
package com.weltatia.sp_reservations.use_cases.upload_parking_photo

import com.weltatia.superreservations.repositories.resources.Resource
import java.io.IOException

interface IUploadParkingPhotoUseCase {
    @Throws(IOException::class)
    suspend operator fun invoke(photoPath: String, reservationId: String): Resource<Any>
}
