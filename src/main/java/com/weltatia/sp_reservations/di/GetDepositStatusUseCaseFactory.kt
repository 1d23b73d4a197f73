/*
 * Builds the deposit status use case for Koin. It resolves the transactions repository and the
 * cached rider id use case from the calling scope and passes them by name to the constructor. The
 * ParametersHolder is unused.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.transactions.ITransactionsRepository
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.IGetCachedRiderIdUseCase
import com.weltatia.sp_reservations.use_cases.get_deposit_status.GetDepositStatusUseCase
import com.weltatia.sp_reservations.use_cases.get_deposit_status.IGetDepositStatusUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetDepositStatusUseCaseFactory :
    Function2<Scope, ParametersHolder, IGetDepositStatusUseCase> {
    override fun invoke(
        factory: Scope,
        parameters: ParametersHolder,
    ): IGetDepositStatusUseCase {

        // If either type has no Koin definition visible from this scope, get throws before the
        // constructor runs.
        val repository: ITransactionsRepository = factory.get()
        val getCachedRiderIdUseCase: IGetCachedRiderIdUseCase = factory.get()

        return GetDepositStatusUseCase(
            transactionsRepository = repository,
            getCachedRiderIdUseCase = getCachedRiderIdUseCase
        )
    }
}
