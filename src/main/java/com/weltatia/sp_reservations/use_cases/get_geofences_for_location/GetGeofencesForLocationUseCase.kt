/*
 * Fetches geofences around a coordinate from the repository, logs an analytics event when the
 * result is not a success, and returns the same result to the caller.
 */
package com.weltatia.sp_reservations.use_cases.get_geofences_for_location

import com.weltatia.sp_reservations.repositories.geofences.IGeofencesRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Geofence
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

/**
 * A use case that gets Geofences based on user's location
 * @param geofencesRepository the provider of the Geofences
 */
class GetGeofencesForLocationUseCase(
        private val geofencesRepository: IGeofencesRepository,
        val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase
) : IGetGeofencesForLocationUseCase {

    /**
     * Caching is switched on once, at construction, so every later call through this use case runs
     * against a repository with its cache enabled.
     */
    init {
        geofencesRepository.isCacheEnabled = true
    }

    override suspend operator fun invoke(
        longitude: Double,
        latitude: Double,
        hideWarehouses: Boolean
    ): Resource<List<Geofence>> {
        val result =
                geofencesRepository.getGeofencesForLocation(longitude, latitude, hideWarehouses)
        // Any Resource that is not Success is logged with its message, and the caller still gets
        // it back.
        if (result !is Resource.Success)
                logAnalyticsEventUseCase(
                        "get_local_geofences_error",
                        "backend_error",
                        result.message
                )
        return result
    }

}
