/*
 * Supplies RetryApiCallDialogUseCase with the internet handler found in the resolving Koin scope;
 * each invocation builds a new use case instance around whatever instance that binding returns.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.use_cases.retry_api_call_dialog.IRetryApiCallDialogUseCase
import com.weltatia.sp_reservations.use_cases.retry_api_call_dialog.RetryApiCallDialogUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RetryApiCallDialogUseCaseFactory : (Scope, ParametersHolder) -> IRetryApiCallDialogUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): IRetryApiCallDialogUseCase =
        RetryApiCallDialogUseCase(internetHandler = scope.get())
}
