/*
 * Builds the payment-method removal use case for Koin from the client tokens repository, the
 * cached rider id use case and the analytics event logger.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.tokens.IClientTokensRepository
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.IGetCachedRiderIdUseCase
import com.weltatia.sp_reservations.use_cases.remove_payment_method.IRemovePaymentMethodeUseCase
import com.weltatia.sp_reservations.use_cases.remove_payment_method.RemovePaymentMethodUseCase
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RemovePaymentMethodUseCaseDefinition :
    (Scope, ParametersHolder) -> IRemovePaymentMethodeUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): IRemovePaymentMethodeUseCase {
        // The rider id comes via another scoped use case, which must be registered too, or
        // scope.get throws; arguments go in constructor order.
        return RemovePaymentMethodUseCase(
            scope.get<IClientTokensRepository>(),
            scope.get<IGetCachedRiderIdUseCase>(),
            scope.get<ILogAnalyticsEventUseCase>(),
        )
    }
}
