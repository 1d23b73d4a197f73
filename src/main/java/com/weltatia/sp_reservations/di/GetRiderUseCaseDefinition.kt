/*
 * Builds the rider-fetching use case for Koin from five scoped collaborators: riders repository,
 * cached-rider updater, preferences helper, token storage and analytics event logger.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.riders.IRidersRepository
import com.weltatia.sp_reservations.use_cases.get_rider.GetRiderUseCase
import com.weltatia.sp_reservations.use_cases.get_rider.IGetRiderUseCase
import com.weltatia.sp_reservations.use_cases.update_cached_rider.IUpdateCachedRiderUseCase
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.superreservations.handlers.TokenStorage
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetRiderUseCaseDefinition : (Scope, ParametersHolder) -> IGetRiderUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): IGetRiderUseCase {
        // The cached-rider updater is another use case from the scope, so its definition and its
        // own dependencies must be registered as well, or scope.get throws.
        return GetRiderUseCase(
            scope.get<IRidersRepository>(),
            scope.get<IUpdateCachedRiderUseCase>(),
            scope.get<PreferencesHelper>(),
            scope.get<TokenStorage>(),
            scope.get<ILogAnalyticsEventUseCase>(),
        )
    }
}
