/*
 * Sends reservation, booking, packet and scan-location actions to VehiclesApi and uploads parking
 * photos through ExternalApi, returning each outcome as an untyped Resource. Most methods share
 * one pattern: call the API, pass the response to getResourceResult, and turn any thrown exception
 * into a failure with getResourceFailure. Photo upload works differently. It checks its inputs,
 * builds a multipart request itself, lets coroutine cancellation propagate, and reads a failed
 * response's error body on its own.
 */
package com.weltatia.sp_reservations.repositories.any_object

import android.graphics.Bitmap
import com.weltatia.superreservations.repositories.BaseRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.AcceptPacketRequest
import com.weltatia.superreservations.request.ScanLocationRequest
import com.weltatia.superreservations.services.ExternalApi
import com.weltatia.superreservations.services.VehiclesApi
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response

class AnyObjectRepository(
    val vehiclesApi: VehiclesApi,
    private val externalApi: ExternalApi
) : BaseRepository<Any>(), IAnyObjectRepository {

    override suspend fun cancelRide(reservationID: String): Resource<Any> {
        return try {
            val response = vehiclesApi.cancelReservation(reservationID)
            getResourceResult(response)
        } catch (e: Exception) {
            getResourceFailure(e)
        }
    }

    @Throws(IOException::class)
    override suspend fun uploadParkingPhoto(
        url: String?,
        bitmap: Bitmap,
        paramsMap: HashMap<String, String>?,
        reservationId: String
    ): Resource<Any> {
        if (url == null) {
            return Resource.Error("Photo url can't be null!")
        }

        // Both checks return an Error before any compression or network work, and an empty params
        // map is rejected just like a null one.
        if (paramsMap.isNullOrEmpty()) {
            return Resource.Error("Params are required for photo uploading!")
        }

        val stream = ByteArrayOutputStream()
        // Quality 10 on Android's 0–100 JPEG scale is a low setting that gives up image detail for
        // a smaller upload.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 10, stream)
        val byteArray: ByteArray = stream.toByteArray()
        val fileRequestBody: RequestBody =
            byteArray.toRequestBody("multipart/form-data".toMediaType())
        // The image goes in the form field named file, with a file name built from the reservation
        // id, for example reservation_42 for id 42.
        val filePart = MultipartBody.Part.createFormData(
            "file",
            "reservation_${reservationId}",
            fileRequestBody
        )

        val partMap = HashMap<String, RequestBody>()
        // Each string parameter becomes its own multipart text part under the same key, sent
        // alongside the file part.
        paramsMap.forEach { (key, value) ->
            partMap[key] = value.toRequestBody("multipart/form-data".toMediaType())
        }

        // Declared outside the try so the error path after the block can still read the response.
        var response: Response<String>? = null
        try {
            response = externalApi.uploadParkingPhoto(
                fullUrl = url,
                params = partMap,
                filePart = filePart
            )

            if(response.isSuccessful) {
                // A successful response with no body still yields Success, holding null.
                return Resource.Success(response.body())
            }
        } catch (e: Exception) {
            // Cancellation propagates; any other exception becomes a failure Resource.
            if (e is CancellationException) throw e
            return getResourceFailure(e)
        }
        // Reached on a non-success response, reported from its error body.
        return uploadParkingPhotoResourceError(response)
    }

    /**
     * Reading an OkHttp error body can throw IOException, which this method and uploadParkingPhoto
     * declare rather than handle.
     */
    @Throws(IOException::class)
    private fun uploadParkingPhotoResourceError(response: Response<String>?): Resource<Any> {
        return Resource.Error(response?.errorBody()?.string())
    }

    override suspend fun acceptPacket(acceptPacketRequest: AcceptPacketRequest): Resource<Any> {
        return try {
            val response = vehiclesApi.acceptPacket(acceptPacketRequest)
            getResourceResult(response)
        } catch (e: Exception) {
            getResourceFailure(e)
        }
    }

    override suspend fun updateLastScannedLocation(
        vehicleId: String,
        request: ScanLocationRequest
    ): Resource<Any> {
        return try {
            val response = vehiclesApi.updateLastScannedLocation(vehicleId, request)
            getResourceResult(response)
        } catch (e: Exception) {
            getResourceFailure(e)
        }
    }

    override suspend fun cancelBooking(bookingId: String): Resource<Any> {
        return try {
            val response = vehiclesApi.cancelBooking(bookingId)
            getResourceResult(response)
        } catch (e: Exception) {
            getResourceFailure(e)
        }
    }

    override suspend fun cancelUnknownGroupReservation(groupReservationId: String): Resource<Any> {
        return try {
            val response = vehiclesApi.cancelUnknownGroupReservation(groupReservationId)
            getResourceResult(response)
        } catch (e: Exception) {
            getResourceFailure(e)
        }
    }

}
