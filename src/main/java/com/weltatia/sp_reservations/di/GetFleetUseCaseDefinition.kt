/*
 * Builds the fleet-fetching use case for Koin, resolving the fleets repository, token storage,
 * preferences helper and analytics event logger from the scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.fleet.IFleetsRepository
import com.weltatia.sp_reservations.use_cases.get_fleet.GetFleetUseCase
import com.weltatia.sp_reservations.use_cases.get_fleet.IGetFleetUseCase
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.superreservations.handlers.TokenStorage
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetFleetUseCaseDefinition : (Scope, ParametersHolder) -> IGetFleetUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): IGetFleetUseCase {
        // Arguments are positional and must follow the constructor's declared order; any of these
        // types without a definition in the scope makes scope.get throw.
        return GetFleetUseCase(
            scope.get<IFleetsRepository>(),
            scope.get<TokenStorage>(),
            scope.get<PreferencesHelper>(),
            scope.get<ILogAnalyticsEventUseCase>(),
        )
    }
}
