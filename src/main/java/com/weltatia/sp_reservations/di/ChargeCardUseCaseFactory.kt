/*
 * Builds the card-charging use case for Koin from three dependencies taken from the calling scope:
 * the transactions repository, the cached rider id use case and the Braze helper. The
 * ParametersHolder is accepted only to fit the Koin definition signature and is never read.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.transactions.ITransactionsRepository
import com.weltatia.sp_reservations.use_cases.charge_card.ChargeCardUseCase
import com.weltatia.sp_reservations.use_cases.charge_card.IChargeCardUseCase
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.IGetCachedRiderIdUseCase
import com.weltatia.sp_reservations.utils.braze.IBrazeHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChargeCardUseCaseFactory :
    Function2<Scope, ParametersHolder, IChargeCardUseCase> {
    override fun invoke(
        factory: Scope,
        parameters: ParametersHolder,
    ): IChargeCardUseCase {

        val repository: ITransactionsRepository = factory.get()
        val getCachedRiderIdUseCase: IGetCachedRiderIdUseCase = factory.get()
        // Resolved like the others, so an IBrazeHelper definition must be reachable from this
        // scope or building the use case fails.
        val brazeHelper: IBrazeHelper = factory.get()

        return ChargeCardUseCase(
            transactionsRepository = repository,
            getCachedRiderIdUseCase = getCachedRiderIdUseCase,
            brazeHelper = brazeHelper
        )
    }
}
