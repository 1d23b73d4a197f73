/*
 * Creates the receipt date formatting use case, which needs no dependencies, so the scope and
 * parameters are ignored.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.use_cases.format_receipt_date.FormatReceiptDateUseCaseImpl
import com.weltatia.sp_reservations.use_cases.format_receipt_date.IFormatReceiptDateUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FormatReceiptDateFactory :
    Function2<Scope, ParametersHolder, IFormatReceiptDateUseCase> {
    /**
     * A new formatter instance is built on every call.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): IFormatReceiptDateUseCase =
        FormatReceiptDateUseCaseImpl(

        )

}
