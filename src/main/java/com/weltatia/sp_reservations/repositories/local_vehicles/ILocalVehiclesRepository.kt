/*
 * Contract for fetching vehicles near a latitude and longitude pair, wrapped in a Resource;
 * LocalVehiclesRepository implements it.
 */
package com.weltatia.sp_reservations.repositories.local_vehicles

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.LocalVehiclesResponse

interface ILocalVehiclesRepository {
    suspend fun getScootersByLocation(
        latitude: Double,
        longitude: Double
    ): Resource<LocalVehiclesResponse>
}
