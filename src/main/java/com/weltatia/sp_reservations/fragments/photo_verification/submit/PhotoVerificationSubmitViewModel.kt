/*
 * Prepares a captured photo and uploads it for a reservation. setBitmap reads the file's EXIF
 * orientation, then decodes and rotates the image in a coroutine, stores it in the bitmap field
 * and posts it to pictureLiveData. uploadData asks vehiclesApi for an upload url and form fields.
 * uploadPhoto then compresses the stored bitmap to JPEG and sends it with those fields as a
 * multipart request through externalApi. Decoding must finish before uploadPhoto reads the
 * lateinit bitmap; each outcome of uploadData posts true to uploadPhotoLiveData, and failures also
 * go to errorToAnalyticsLiveData.
 */
package com.weltatia.sp_reservations.fragments.photo_verification.submit

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.response.ParkingPhotoUrlResponse
import com.weltatia.superreservations.services.ExternalApi
import com.weltatia.superreservations.services.VehiclesApi
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response
import java.io.ByteArrayOutputStream
import java.io.File

class PhotoVerificationSubmitViewModel(internetHandler: InternetHandler) : BaseViewModel(internetHandler) {

    lateinit var vehiclesApi: VehiclesApi
    lateinit var externalApi: ExternalApi

    val uploadPhotoLiveData = MutableLiveData<Boolean>()
    val pictureLiveData = MutableLiveData<Bitmap>()

    private lateinit var bitmap: Bitmap

    private val _errorToAnalyticsLiveData = MutableLiveData<SingleEvent<String>>()
    val errorToAnalyticsLiveData: LiveData<SingleEvent<String>> = _errorToAnalyticsLiveData

    /**
     * Sets both lateinit APIs; with only the primary constructor they stay unset until assigned
     * from outside.
     */
    constructor(vehiclesApi: VehiclesApi, externalApi: ExternalApi, internetHandler: InternetHandler) : this(internetHandler) {
        this.vehiclesApi = vehiclesApi
        this.externalApi = externalApi
    }

    fun setBitmap(filePath: String) {
        val file = File(filePath)
        if (!file.exists()) {
            throw IllegalArgumentException("Image file doesn't exist")
        }

        // A file without an orientation tag reads as ORIENTATION_NORMAL; mirrored or transposed
        // orientations fall to the else branch below and get no rotation.
        val orientation =
            ExifInterface(filePath).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )

        val rotation =
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }

        val matrix =
            Matrix().apply {
                setRotate(rotation.toFloat())
            }

        launch {
            val temp = BitmapFactory.decodeFile(filePath)
            // The rotation matrix swaps dimensions for 90 and 270 degrees, so a 4000x3000
            // ORIENTATION_ROTATE_90 photo becomes 3000x4000.
            bitmap = Bitmap.createBitmap(temp, 0, 0, temp.width, temp.height, matrix, false)
            pictureLiveData.postValue(bitmap)
        }
        System.gc()
    }

    fun uploadData(reservationId: String) {
        launch {
            try {
                val parkingPhotoUrlResponse =
                    requestUploadPhotoUrl(reservationId)

                val responseBody = parkingPhotoUrlResponse.body()
                // Retrofit gives a null body for an unsuccessful response, so this path ends
                // without an upload and without an analytics event.
                if (responseBody == null) {
                    uploadPhotoLiveData.postValue(true)
                    return@launch
                }

                val uploadPhotoResponse =
                    uploadPhoto(
                            url = responseBody.url,
                            paramsMap = responseBody.fields,
                            reservationId = reservationId
                    )

                if (uploadPhotoResponse.isSuccessful) {
                    uploadPhotoLiveData.postValue(true)
                } else {
                    // A rejected upload is reported with the raw response description, but
                    // completion is still signalled as true.
                    _errorToAnalyticsLiveData.postValue(SingleEvent(uploadPhotoResponse.raw().toString()))
                    uploadPhotoLiveData.postValue(true)
                }
            } catch (e: Exception) {
                // Catches the require failures from uploadPhoto, network errors and an unset
                // bitmap alike.
                _errorToAnalyticsLiveData.postValue(SingleEvent(e.message))
                logDebug(this, e.message)
                uploadPhotoLiveData.postValue(true)
            }
        }
    }

    suspend fun requestUploadPhotoUrl(reservationId: String): Response<ParkingPhotoUrlResponse> {
        return vehiclesApi.getUploadParkingPhotoUrl(reservationId)
    }

    suspend fun uploadPhoto(
            url: String?,
            paramsMap: HashMap<String, String>?,
            reservationId: String
    ): Response<*> {

        // The thrown IllegalArgumentException is caught in uploadData.
        require(url != null) { "Require url for photo uploading" }
        require(!paramsMap.isNullOrEmpty()) { "Require params for photo uploading" }

        val byteArrayOutputStream = ByteArrayOutputStream()
        // JPEG quality runs from 0 to 100, so 10 compresses the image heavily.
        val quality = 10
        val compressFormat = Bitmap.CompressFormat.JPEG
        bitmap.compress(compressFormat, quality, byteArrayOutputStream)
        val bitmapdata = byteArrayOutputStream.toByteArray()

        val fileBody = bitmapdata.toRequestBody("multipart/form-data".toMediaType())

        // The file part is named "file" with a filename built from the id, e.g. reservation_42.
        val filePart =
                MultipartBody.Part.createFormData("file", "reservation_${reservationId}", fileBody)

        // Each string field becomes its own form part, sent alongside the file part.
        val newParamsMap = hashMapOf<String, RequestBody>()
        for ((k, v) in paramsMap) {
            newParamsMap[k] = v.toRequestBody("multipart/form-data".toMediaType())
        }

        return externalApi.uploadParkingPhoto(url, newParamsMap, filePart)
    }
}
