/*
 * Schedules a one-time background upload of a parking photo. The reservation id and photo path go
 * into WorkManager input data under fixed keys and are handed to UploadParkingPhotoWorker.
 */
package com.weltatia.sp_reservations.use_cases.post_parking_photo

import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkRequest

import com.weltatia.sp_reservations.workers.UploadParkingPhotoWorker

class PostParkingPhotoUseCase(
    private val workerManager: WorkManager
) : IPostParkingPhotoUseCase {
    override suspend operator fun invoke(reservationId: String, parkingPhotoPath: String) {
        // The worker can find these values only under these exact key strings.
        val dataBuilder = Data.Builder()
            .putString("com.weltatia.sp_reservations.RESERVATION_ID", reservationId)
            .putString("com.weltatia.sp_reservations.PHOTO_DATA", parkingPhotoPath)

        val uploadPhotoWorkRequest: WorkRequest =
            OneTimeWorkRequestBuilder<UploadParkingPhotoWorker>()
                .setInputData(dataBuilder.build())
                .build()

        // enqueue does not wait for the upload, so this function returns before the work runs and
        // gives its caller no upload outcome.
        workerManager.enqueue(uploadPhotoWorkRequest)
    }
}
