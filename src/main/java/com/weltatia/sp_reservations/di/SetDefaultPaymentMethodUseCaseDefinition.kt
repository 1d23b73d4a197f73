/*
 * Builds the use case that sets the default payment method, resolving the client tokens
 * repository, cached rider id use case, preferences helper and analytics event logger from the
 * Koin scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.tokens.IClientTokensRepository
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.IGetCachedRiderIdUseCase
import com.weltatia.sp_reservations.use_cases.set_default_payment_method.ISetDefaultPaymentMethodUseCase
import com.weltatia.sp_reservations.use_cases.set_default_payment_method.SetDefaultPaymentMethodUseCase
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SetDefaultPaymentMethodUseCaseDefinition :
    (Scope, ParametersHolder) -> ISetDefaultPaymentMethodUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ISetDefaultPaymentMethodUseCase {
        // It takes the same dependencies as the removal use case plus PreferencesHelper; all four
        // are positional in constructor order, and any missing definition makes scope.get throw.
        return SetDefaultPaymentMethodUseCase(
            scope.get<IClientTokensRepository>(),
            scope.get<IGetCachedRiderIdUseCase>(),
            scope.get<PreferencesHelper>(),
            scope.get<ILogAnalyticsEventUseCase>(),
        )
    }
}
