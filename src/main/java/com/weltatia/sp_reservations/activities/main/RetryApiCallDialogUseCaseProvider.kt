package com.weltatia.sp_reservations.activities.main

import android.content.ComponentCallbacks
import com.weltatia.sp_reservations.use_cases.retry_api_call_dialog.IRetryApiCallDialogUseCase
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Nothing is resolved until invoke runs. A missing definition for IRetryApiCallDialogUseCase or
 * the qualifier only throws at that point.
 */
class RetryApiCallDialogUseCaseProvider(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<IRetryApiCallDialogUseCase> {
    override fun invoke(): IRetryApiCallDialogUseCase =
        thisInject.getKoinScope().get(
            clazz = IRetryApiCallDialogUseCase::class,
            qualifier = qualifier,
            parameters = parameters
        )
}
