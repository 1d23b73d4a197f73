/*
 * Uploads a parking photo in three steps. It turns the file path into a bitmap, fetches an upload
 * URL and fields for the reservation, then passes all of these to the repository. A failure at any
 * step stops the chain and comes back as Resource.Error. Bitmap and upload failures also log an
 * analytics failure event tagged with the reservation id.
 */
package com.weltatia.sp_reservations.use_cases.upload_parking_photo

import com.segment.analytics.Properties
import com.weltatia.sp_reservations.repositories.any_object.IAnyObjectRepository
import com.weltatia.sp_reservations.use_cases.create_bitmap.ICreateBitmapUseCase
import com.weltatia.sp_reservations.use_cases.get_upload_parking_photo_url.IGetUploadParkingPhotoUrlUseCase
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase
import java.io.IOException

class UploadParkingPhotoUseCase(
    private val anyRepository: IAnyObjectRepository,
    val getParkingPhotoUrlUseCase: IGetUploadParkingPhotoUrlUseCase,
    private val createBitmapUseCase: ICreateBitmapUseCase,
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase
) : IUploadParkingPhotoUseCase {

    @Throws(IOException::class)
    override suspend fun invoke(photoPath: String, reservationId: String): Resource<Any> {
        val bitmapResource = createBitmapUseCase(photoPath)
        if (bitmapResource is Resource.Error) {
            logEvent(
                reservationId,
                "upload_parking_photo_failure",
                bitmapResource.message
            )
            return Resource.Error(bitmapResource.message)
        }

        // This runs only when the bitmap step did not return an Error; a failed URL lookup returns
        // without logging any event.
        val urlResource = getParkingPhotoUrlUseCase(reservationId)
        if (urlResource is Resource.Error) return Resource.Error(urlResource.message)
        val parkingPhotoUrlResponse = urlResource.data

        logEvent(reservationId, "photo_upload_start")
        // If the URL resource holds no data, the url and fields are passed on as null; the
        // bitmap's data is asserted to be non-null.
        val uploadParkingPhotoResource = anyRepository.uploadParkingPhoto(
            parkingPhotoUrlResponse?.url, bitmapResource.data!!,
            parkingPhotoUrlResponse?.fields, reservationId
        )

        if (uploadParkingPhotoResource is Resource.Error) {
            logEvent(
                reservationId,
                "upload_parking_photo_failure",
                uploadParkingPhotoResource.message
            )
        }

        return uploadParkingPhotoResource
    }

    /**
     * Builds Properties holding the reservation id, adds an error entry only when a message is
     * given, and then logs the named event.
     */
    private fun logEvent(analyticsReservationId: String, eventName: String, errorMessage: String? = null) {
        val properties = Properties()
            .putValue("reservation_id", analyticsReservationId)
        errorMessage?.let { message ->
            properties.putValue("error", message)
        }
        logAnalyticsEventUseCase(eventName, properties)
    }

}
