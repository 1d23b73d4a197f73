/*
 * Builds the analytics event logging use case by wrapping the IAnalyticsLogger resolved from the
 * Koin scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.superreservations.analytics.logger.IAnalyticsLogger
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase
import com.weltatia.superreservations.use_cases.log_analytics_event.LogAnalyticsEventUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LogAnalyticsEventUseCaseDefinition : (Scope, ParametersHolder) -> ILogAnalyticsEventUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ILogAnalyticsEventUseCase {
        // Several other definitions here request ILogAnalyticsEventUseCase, so an unregistered
        // logger makes those fail as well.
        return LogAnalyticsEventUseCase(
            scope.get<IAnalyticsLogger>(),
        )
    }
}
