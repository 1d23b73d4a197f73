/*
 * Provides PassPurchaseUseCase with the same two dependencies that the fetch-pass-transaction
 * factory uses: the pass-purchases repository and the cached-rider-id use case.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.purchase_passes.IPassPurchasesRepository
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.IGetCachedRiderIdUseCase
import com.weltatia.sp_reservations.use_cases.purchase_pass.IPassPurchaseUseCase
import com.weltatia.sp_reservations.use_cases.purchase_pass.PassPurchaseUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PassPurchaseUseCaseFactory : (Scope, ParametersHolder) -> IPassPurchaseUseCase {
    /**
     * The purchase and transaction-fetch use cases both resolve IPassPurchasesRepository from the
     * scope. If it is registered as a single, they share one repository instance.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): IPassPurchaseUseCase =
        PassPurchaseUseCase(
            scope.get<IPassPurchasesRepository>(),
            scope.get<IGetCachedRiderIdUseCase>()
        )
}
