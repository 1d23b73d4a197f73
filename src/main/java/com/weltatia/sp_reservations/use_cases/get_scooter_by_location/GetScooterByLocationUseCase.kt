/*
 * Passes a coordinate pair straight to the local vehicles repository and returns its Resource
 * unchanged, with no validation, caching or error mapping.
 */
package com.weltatia.sp_reservations.use_cases.get_scooter_by_location

import com.weltatia.sp_reservations.repositories.local_vehicles.ILocalVehiclesRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.LocalVehiclesResponse

class GetScooterByLocationUseCase(private val localVehiclesRepository: ILocalVehiclesRepository) :
    IGetScooterByLocationUseCase {
    override suspend operator fun invoke(
        latitude: Double,
        longitude: Double
    ): Resource<LocalVehiclesResponse> {
        // Latitude comes before longitude, matching the repository's parameter order.
        return localVehiclesRepository.getScootersByLocation(latitude, longitude)
    }
}
