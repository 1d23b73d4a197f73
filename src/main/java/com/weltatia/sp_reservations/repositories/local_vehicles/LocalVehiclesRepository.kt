/*
 * Looks up scooters near a coordinate through VehiclesApi and hands the response to the inherited
 * getResourceResult, turning any thrown Exception into a failure Resource through
 * getResourceFailure.
 */
package com.weltatia.sp_reservations.repositories.local_vehicles

import com.weltatia.superreservations.repositories.BaseRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.LocalVehiclesResponse
import com.weltatia.superreservations.services.VehiclesApi

class LocalVehiclesRepository(
    private val vehiclesApi: VehiclesApi
) : BaseRepository<LocalVehiclesResponse>(), ILocalVehiclesRepository {
    override suspend fun getScootersByLocation(
        latitude: Double,
        longitude: Double
    ): Resource<LocalVehiclesResponse> {
        return try {
            // Coordinates are forwarded unchanged, in the same latitude, longitude order the
            // caller supplied.
            val response = vehiclesApi.getScootersByLocation(
                latitude,
                longitude
            )
            getResourceResult(response)
        } catch (exception: Exception) {
            getResourceFailure(exception)
        }
    }
}
