/*
 * Builds the group receipt retrieval use case on top of the group receipts repository obtained
 * from the Koin scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.group_receipt.IGroupReceiptsRepository
import com.weltatia.sp_reservations.use_cases.get_group_receipt.GetGroupReceiptUseCaseImpl
import com.weltatia.sp_reservations.use_cases.get_group_receipt.IGetGroupReceiptUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetGroupReceiptFactory :
    Function2<Scope, ParametersHolder, IGetGroupReceiptUseCase> {
    /**
     * Parameters are ignored; a missing repository definition makes Koin throw here rather than
     * returning null.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): IGetGroupReceiptUseCase =
        GetGroupReceiptUseCaseImpl(
            scope.get(IGroupReceiptsRepository::class, null, null),
        )

}
