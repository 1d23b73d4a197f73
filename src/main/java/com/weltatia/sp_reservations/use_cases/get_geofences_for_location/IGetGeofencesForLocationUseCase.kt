package com.weltatia.sp_reservations.use_cases.get_geofences_for_location

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Geofence

/**
 * Invoke in order to fetch and save the Geofences given a longitude and latitude
 */
interface IGetGeofencesForLocationUseCase {

    /**
     * hideWarehouses defaults to true, so warehouses stay hidden unless a caller passes false.
     */
    suspend operator fun invoke(
            longitude: Double,
            latitude: Double,
            hideWarehouses: Boolean = true
    ): Resource<List<Geofence>>

}
