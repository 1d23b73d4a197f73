/*
 * Builds the group receipt saving use case, passing it the history helper resolved from the Koin
 * scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.use_cases.save_group_receipt.ISaveGroupReceiptUseCase
import com.weltatia.sp_reservations.use_cases.save_group_receipt.SaveGroupReceiptUseCaseImpl
import com.weltatia.sp_reservations.utils.HistoryHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveGroupReceiptFactory : Function2<Scope, ParametersHolder, ISaveGroupReceiptUseCase> {
    /**
     * Every invocation creates a new use case; the parameters holder goes unused.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ISaveGroupReceiptUseCase =
        SaveGroupReceiptUseCaseImpl(
            scope.get(HistoryHelper::class, null, null)
        )

}
