/*
 * Records in the background where a scooter was last scanned, using the coordinates, identifiers
 * and scan type in its input data. doWork tries the given short code first. Otherwise it converts
 * the URI code to a vehicle id and updates with that id. Each return in doWork reports success, so
 * WorkManager never retries.
 */
package com.weltatia.sp_reservations.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.weltatia.sp_reservations.use_cases.convert_uricode_to_shortcode.IConvertUriCodeToShortCodeUseCase
import com.weltatia.sp_reservations.use_cases.update_last_scanned_location.IUpdateLastScannedLocationUseCase
import com.weltatia.superreservations.repositories.resources.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class UpdateScooterLocationWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams), KoinComponent {

    /**
     * Koin resolves both use cases lazily on first use, so its modules must provide them before
     * the worker runs.
     */
    private val convertUriCodeToShortCodeUseCase: IConvertUriCodeToShortCodeUseCase by inject()
    private val updateLastScannedLocationUseCase: IUpdateLastScannedLocationUseCase by inject()

    override suspend fun doWork(): Result {
        // Missing coordinates fall back to 0.0 rather than failing the job.
        val latitude = inputData.getDouble(EXTRA_LATITUDE, 0.0)
        val longitude = inputData.getDouble(EXTRA_LONGITUDE, 0.0)
        val uriCode = inputData.getString(EXTRA_SCOOTER_CODE)
        val shortCode = inputData.getString(EXTRA_SCOOTER_ID)
        val scanType = inputData.getString(EXTRA_SCAN_TYPE) ?: ""

        // Without a scooter id, or when updating by it returns nothing, the scooter code
        // is converted to a short code first and the location is updated with that.
        if (shortCode != null) {
            val result = updateLastScannedLocationUseCase(shortCode, latitude, longitude, scanType)
            // A non-null result counts as a finished update, so the URI code path is skipped.
            if (result != null) return Result.success()
        }

        updateLastScooterLocationWithScooterCode(uriCode!!, latitude, longitude, scanType)

        return Result.success()
    }

    private suspend fun updateLastScooterLocationWithScooterCode(uriCode: String, latitude: Double?, longitude: Double?, scanType: String) {
        // Only the conversion is moved to the IO dispatcher; the update below runs in the worker's
        // own context.
        val shortCodeResult = withContext(Dispatchers.IO) {
            convertUriCodeToShortCodeUseCase.invoke(uriCode)
        }
        // An error result ends the update quietly, and doWork still reports success.
        if (shortCodeResult is Resource.Error) return

        // The converted vehicleId stands in for the short code; null data skips the update.
        shortCodeResult.data?.let {
            updateLastScannedLocationUseCase(it.vehicleId, latitude, longitude, scanType)
        }
    }

    /**
     * The enqueuing code must use these keys when it builds this worker's input data.
     */
    companion object {
        const val EXTRA_LATITUDE =
            "com.weltatia.sp_reservations.EXTRA_LATITUDE"
        const val EXTRA_LONGITUDE =
            "com.weltatia.sp_reservations.EXTRA_LONGITUDE"
        const val EXTRA_SCOOTER_ID =
            "com.weltatia.sp_reservations.EXTRA_SCOOTER_ID"
        const val EXTRA_SCOOTER_CODE =
            "com.weltatia.sp_reservations.EXTRA_SCOOTER_CODE"
        const val EXTRA_SCAN_TYPE =
            "com.weltatia.sp_reservations.EXTRA_SCAN_TYPE"
    }
}
