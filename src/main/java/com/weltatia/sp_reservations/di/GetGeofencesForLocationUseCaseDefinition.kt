/*
 * Builds the use case that fetches geofences for a location, wiring it to the geofences repository
 * and the analytics event logger resolved from the Koin scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.geofences.IGeofencesRepository
import com.weltatia.sp_reservations.use_cases.get_geofences_for_location.GetGeofencesForLocationUseCase
import com.weltatia.sp_reservations.use_cases.get_geofences_for_location.IGetGeofencesForLocationUseCase
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Implementing the (Scope, ParametersHolder) function type lets this object stand in for a Koin
 * definition lambda.
 */
internal object GetGeofencesForLocationUseCaseDefinition :
    (Scope, ParametersHolder) -> IGetGeofencesForLocationUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): IGetGeofencesForLocationUseCase {
        return GetGeofencesForLocationUseCase(
            scope.get<IGeofencesRepository>(),
            scope.get<ILogAnalyticsEventUseCase>(),
        )
    }
}
