/*
 * Wires GetSmsCodeUseCase into Koin. Its four dependencies, all fetched from the calling scope,
 * are the SMS-codes repository, PreferencesHelper, IBrazeHelper and the analytics-logging use
 * case.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.sms_codes.ISmsCodesRepository
import com.weltatia.sp_reservations.use_cases.get_sms_code.GetSmsCodeUseCase
import com.weltatia.sp_reservations.use_cases.get_sms_code.IGetSmsCodeUseCase
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.sp_reservations.utils.braze.IBrazeHelper
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetSmsCodeUseCaseFactory : (Scope, ParametersHolder) -> IGetSmsCodeUseCase {
    /**
     * Each call to invoke constructs a fresh use case. Whether Koin hands out that same instance
     * again depends on how this factory is registered.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): IGetSmsCodeUseCase =
        GetSmsCodeUseCase(
            scope.get<ISmsCodesRepository>(),
            scope.get<PreferencesHelper>(),
            scope.get<IBrazeHelper>(),
            scope.get<ILogAnalyticsEventUseCase>(),
        )
}
