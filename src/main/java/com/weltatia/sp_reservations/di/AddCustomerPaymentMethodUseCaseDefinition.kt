/*
 * Supplies Koin with an AddCustomerPaymentMethodUseCase wired to the cached rider id use case and
 * the client tokens repository, both looked up in the requesting scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.tokens.IClientTokensRepository
import com.weltatia.sp_reservations.use_cases.add_customer_payment_method.AddCustomerPaymentMethodUseCase
import com.weltatia.sp_reservations.use_cases.add_customer_payment_method.IAddCustomerPaymentMethodUseCase
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.IGetCachedRiderIdUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AddCustomerPaymentMethodUseCaseDefinition :
    (Scope, ParametersHolder) -> IAddCustomerPaymentMethodUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): IAddCustomerPaymentMethodUseCase {
        // Both lookups run on every invocation, in argument order; if either type has no binding,
        // Koin throws at that point and no use case is built.
        return AddCustomerPaymentMethodUseCase(
            getCachedRiderIdUseCase = scope.get<IGetCachedRiderIdUseCase>(),
            clientTokensRepository = scope.get<IClientTokensRepository>()
        )
    }
}
