package com.weltatia.sp_reservations.repositories.parking_photos

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.ParkingPhotoUrlResponse

/**
 * Failures are meant to come back as a Resource value, so callers check the result rather than
 * catch.
 */
interface IParkingPhotosRepository {

    /*
    * @param [reservationId] : The reservational id for which we are fetching photo url.
    */
    suspend fun getUploadParkingPhotoUrl(
        reservationId: String
    ) : Resource<ParkingPhotoUrlResponse>

}
