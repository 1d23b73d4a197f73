/*
 * Builds the negative balance payment use case for Koin from the transactions repository and the
 * cached rider id use case, both resolved from the calling scope. The parameters argument is
 * present only to match the Koin definition signature.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.transactions.ITransactionsRepository
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.IGetCachedRiderIdUseCase
import com.weltatia.sp_reservations.use_cases.pay_negative_balance.IPayNegativeBalanceUseCase
import com.weltatia.sp_reservations.use_cases.pay_negative_balance.PayNegativeBalanceUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PayNegativeBalanceUseCaseFactory :
    Function2<Scope, ParametersHolder, IPayNegativeBalanceUseCase> {
    override fun invoke(
        factory: Scope,
        parameters: ParametersHolder,
    ): IPayNegativeBalanceUseCase {

        // Each get fails with a Koin error if the type is not registered where this scope can see
        // it.
        val repository: ITransactionsRepository = factory.get()
        val getCachedRiderIdUseCase: IGetCachedRiderIdUseCase = factory.get()

        return PayNegativeBalanceUseCase(
            transactionsRepository = repository,
            getCachedRiderIdUseCase = getCachedRiderIdUseCase
        )
    }
}
