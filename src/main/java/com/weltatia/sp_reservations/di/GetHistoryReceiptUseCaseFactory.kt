/*
 * Builds the history receipt use case for Koin. It pulls the receipts repository and the cached
 * rider id use case out of the calling scope and wires them into the constructor by name. The
 * parameters argument exists only to match the definition signature.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.receipts.IReceiptsRepository
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.IGetCachedRiderIdUseCase
import com.weltatia.sp_reservations.use_cases.get_history_receipt.GetHistoryReceiptUseCase
import com.weltatia.sp_reservations.use_cases.get_history_receipt.IGetHistoryReceiptUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetHistoryReceiptUseCaseFactory :
    Function2<Scope, ParametersHolder, IGetHistoryReceiptUseCase> {
    override fun invoke(
        factory: Scope,
        parameters: ParametersHolder,
    ): IGetHistoryReceiptUseCase {

        val repository: IReceiptsRepository = factory.get()
        val getCachedRiderIdUseCase: IGetCachedRiderIdUseCase = factory.get()

        return GetHistoryReceiptUseCase(
            receiptsRepository = repository,
            getCachedRiderIdUseCase = getCachedRiderIdUseCase
        )
    }
}
