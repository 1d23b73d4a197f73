/*
 * Builds the use case that finds a scooter by location, backed by the local vehicles repository
 * resolved from the Koin scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.local_vehicles.ILocalVehiclesRepository
import com.weltatia.sp_reservations.use_cases.get_scooter_by_location.GetScooterByLocationUseCase
import com.weltatia.sp_reservations.use_cases.get_scooter_by_location.IGetScooterByLocationUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetScooterByLocationUseCaseDefinition :
    (Scope, ParametersHolder) -> IGetScooterByLocationUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): IGetScooterByLocationUseCase {
        // The repository is the sole dependency, so registering ILocalVehiclesRepository is enough
        // for this definition to resolve.
        return GetScooterByLocationUseCase(
            scope.get<ILocalVehiclesRepository>(),
        )
    }
}
