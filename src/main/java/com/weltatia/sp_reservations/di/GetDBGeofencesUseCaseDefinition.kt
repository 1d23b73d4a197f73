/*
 * Builds the database geofence use case, handing it the LocalRepository resolved from the Koin
 * scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.db.LocalRepository
import com.weltatia.sp_reservations.use_cases.get_geofences.GetDBGeofencesUseCase
import com.weltatia.sp_reservations.use_cases.get_geofences.IGetDBGeofencesUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetDBGeofencesUseCaseDefinition : (Scope, ParametersHolder) -> IGetDBGeofencesUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): IGetDBGeofencesUseCase {
        // LocalRepository is looked up by its concrete type, so it must be bound under exactly
        // that type.
        return GetDBGeofencesUseCase(
            scope.get<LocalRepository>(),
        )
    }
}
