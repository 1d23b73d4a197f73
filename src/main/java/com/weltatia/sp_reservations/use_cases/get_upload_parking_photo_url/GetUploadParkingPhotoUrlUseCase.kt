/*
 * Requests an upload URL for a reservation's parking photo from the photo repository. Only when
 * that request succeeds does it log an analytics event tagged with the reservation ID. The
 * repository's result is returned unchanged in every case.
 */
package com.weltatia.sp_reservations.use_cases.get_upload_parking_photo_url

import com.segment.analytics.Properties
import com.weltatia.sp_reservations.repositories.parking_photos.IParkingPhotosRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.ParkingPhotoUrlResponse
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

internal class GetUploadParkingPhotoUrlUseCase(
    private val parkingPhotosRepository: IParkingPhotosRepository,
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase
) : IGetUploadParkingPhotoUrlUseCase {

    override suspend fun invoke(reservationId: String): Resource<ParkingPhotoUrlResponse> {
        val getUploadParkingPhotoUrlResponse =
            parkingPhotosRepository.getUploadParkingPhotoUrl(reservationId)

        // Only Success triggers logging. Error and Other results pass straight through with no
        // side effect.
        when (getUploadParkingPhotoUrlResponse) {
            is Resource.Success -> {
                logAnalyticsEventUseCase.invoke(
                    "photo_upload_url_received",
                    Properties().apply {
                        putValue(
                            "reservation_id",
                            reservationId
                        )
                    }
                )
            }
            is Resource.Error -> {}
            is Resource.Other -> {}
        }

        // Logging runs before this return, so the caller receives the result only after the event
        // call has been made.
        return getUploadParkingPhotoUrlResponse
    }

}
