/*
 * Contract for fetching nearby scooters by latitude and longitude, with the vehicles response
 * wrapped in a Resource.
 */
package com.weltatia.sp_reservations.use_cases.get_scooter_by_location

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.LocalVehiclesResponse

interface IGetScooterByLocationUseCase {
    suspend operator fun invoke(
        latitude: Double,
        longitude: Double
    ): Resource<LocalVehiclesResponse>
}
