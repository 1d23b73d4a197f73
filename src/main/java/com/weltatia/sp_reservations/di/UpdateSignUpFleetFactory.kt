/*
 * Wires the sign-up fleet update use case with six container-resolved dependencies: the riders
 * repository, the cached rider updater, token storage, preferences, the Braze helper and analytics
 * event logging.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.riders.IRidersRepository
import com.weltatia.sp_reservations.use_cases.update_cached_rider.IUpdateCachedRiderUseCase
import com.weltatia.sp_reservations.use_cases.update_signup_fleet.IUpdateSignUpFleetUseCase
import com.weltatia.sp_reservations.use_cases.update_signup_fleet.UpdateSignUpFleetUseCase
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.sp_reservations.utils.braze.IBrazeHelper
import com.weltatia.superreservations.handlers.TokenStorage
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UpdateSignUpFleetFactory :
    Function2<Scope, ParametersHolder, IUpdateSignUpFleetUseCase> {
    /**
     * Arguments are passed by position and must follow the constructor order; each lookup uses the
     * unqualified default definition and throws if it is absent, so every one of the six must be
     * registered before this runs.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): IUpdateSignUpFleetUseCase =
        UpdateSignUpFleetUseCase(
            scope.get(IRidersRepository::class, null, null),
            scope.get(IUpdateCachedRiderUseCase::class, null, null),
            scope.get(TokenStorage::class, null, null),
            scope.get(PreferencesHelper::class, null, null),
            scope.get(IBrazeHelper::class, null, null),
            scope.get(ILogAnalyticsEventUseCase::class, null, null),
        )

}
