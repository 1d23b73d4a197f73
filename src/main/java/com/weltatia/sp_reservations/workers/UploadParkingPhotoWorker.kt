/*
 * Uploads a reservation's parking photo in the background, reading the photo path and reservation
 * id from input data and handing both to an injected use case.
 */
package com.weltatia.sp_reservations.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.weltatia.sp_reservations.use_cases.upload_parking_photo.IUploadParkingPhotoUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class UploadParkingPhotoWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams), KoinComponent {

    private val uploadParkingPhotoUrlUseCase: IUploadParkingPhotoUseCase by inject()

    override suspend fun doWork(): Result {
        val photoPath = inputData.getString("com.weltatia.sp_reservations.PHOTO_DATA")
        val reservationId = inputData.getString("com.weltatia.sp_reservations.RESERVATION_ID")

        // If either value is missing, the upload is skipped and the job still reports success.
        if (photoPath != null && reservationId != null) {
            uploadParkingPhotoUrlUseCase(photoPath, reservationId)
        }

        return Result.success()
    }
}
