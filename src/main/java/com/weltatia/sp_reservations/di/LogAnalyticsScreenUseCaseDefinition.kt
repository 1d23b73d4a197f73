/*
 * Builds the screen-view analytics use case around the IAnalyticsLogger from the Koin scope,
 * mirroring the event use case's definition.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.superreservations.analytics.logger.IAnalyticsLogger
import com.weltatia.superreservations.use_cases.log_analytics_screen.ILogAnalyticsScreenUseCase
import com.weltatia.superreservations.use_cases.log_analytics_screen.LogAnalyticsScreenUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LogAnalyticsScreenUseCaseDefinition : (Scope, ParametersHolder) -> ILogAnalyticsScreenUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ILogAnalyticsScreenUseCase {
        // It shares the logger type with the event use case, so one IAnalyticsLogger definition
        // serves both.
        return LogAnalyticsScreenUseCase(
            scope.get<IAnalyticsLogger>(),
        )
    }
}
