/*
 * Fetches an upload URL for a reservation's parking photo from VehiclesApi and returns the outcome
 * as a Resource, so callers receive a value rather than an exception.
 */
package com.weltatia.sp_reservations.repositories.parking_photos

import com.weltatia.superreservations.repositories.BaseRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.ParkingPhotoUrlResponse
import com.weltatia.superreservations.services.VehiclesApi

class ParkingPhotosRepository(
    val vehiclesApi: VehiclesApi
) : BaseRepository<ParkingPhotoUrlResponse>(), IParkingPhotosRepository {

    override suspend fun getUploadParkingPhotoUrl(
        reservationId: String
    ): Resource<ParkingPhotoUrlResponse> {
        try {
            val response = vehiclesApi.getUploadParkingPhotoUrl(
                reservationId = reservationId
            )

            return getResourceResult(response)
        } catch (e: Exception) {
            // Any Exception thrown by the API call ends here and is returned as a failure Resource
            // built by getResourceFailure instead of reaching the caller.
            return getResourceFailure(e)
        }
    }
}
