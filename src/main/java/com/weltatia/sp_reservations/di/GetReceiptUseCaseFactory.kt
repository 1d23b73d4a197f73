/*
 * Builds the receipt use case for Koin from the receipts repository and an analytics logging use
 * case, both resolved from the calling scope. The logging use case comes from the
 * superreservations package, so its definition must be loaded into the same Koin graph.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.receipts.IReceiptsRepository
import com.weltatia.sp_reservations.use_cases.get_receipt.GetReceiptUseCase
import com.weltatia.sp_reservations.use_cases.get_receipt.IGetReceiptUseCase
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetReceiptUseCaseFactory :
    Function2<Scope, ParametersHolder, IGetReceiptUseCase> {
    override fun invoke(
        factory: Scope,
        parameters: ParametersHolder,
    ): IGetReceiptUseCase {

        // Resolution happens on every invocation, so the use case receives whatever instances the
        // scope supplies at that moment.
        val repository: IReceiptsRepository = factory.get()
        val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase = factory.get()

        return GetReceiptUseCase(
            receiptsRepository = repository,
            logAnalyticsEventUseCase = logAnalyticsEventUseCase
        )
    }
}
