/*
 * Checks the scan arguments, puts the coordinates into a Point and sends it through the repository
 * for the given vehicle id. A missing vehicle id, latitude or longitude returns an Error carrying
 * an IllegalArgumentException, and scanType may stay null. The repository's Resource is logged as
 * success or failed and returned unchanged.
 */
package com.weltatia.sp_reservations.use_cases.update_last_scanned_location

import com.weltatia.sp_reservations.repositories.any_object.IAnyObjectRepository
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.ScanLocationRequest
import com.weltatia.superreservations.response.GeoPoint

class UpdateLastScannedLocationUseCase(private val anyRepository: IAnyObjectRepository) :
    IUpdateLastScannedLocationUseCase {

    override suspend fun invoke(
        vehicleId: String?,
        latitude: Double?,
        longitude: Double?,
        scanType: String?
    ): Resource<Any?> {
        // Checks run in order, so with both id and latitude null the message names the vehicle id.
        val id = vehicleId
            ?: return lastScannedLocationResourceError("Vehicle id can't be null!")

        val lat = latitude
            ?: return lastScannedLocationResourceError("Latitude can't be null!")

        val lng = longitude
            ?: return lastScannedLocationResourceError("Longitude can't be null!")

        // GeoJSON order: longitude first, then latitude
        val geoPoint = GeoPoint("Point", doubleArrayOf(lng, lat), scanType)
        val scanLocationRequest = ScanLocationRequest(geoPoint)
        val resource = anyRepository.updateLastScannedLocation(id, scanLocationRequest)
        // Any non-Success result, not only Error, is logged as failed.
        logDebug("Update scooter request is ${if (resource is Resource.Success) "success" else "failed"}")

        return resource
    }

    /**
     * The exception carries the same text as the message.
     */
    private fun lastScannedLocationResourceError(error: String): Resource<Any?> =
        Resource.Error(error, exception = IllegalArgumentException(error))
}
