/*
 * Supplies Koin with a definition that builds the reservation-result logging use case around an
 * analytics-event logger resolved from the requesting scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.use_cases.log_create_reservation_result.ILogCreateReservationResultUseCase
import com.weltatia.sp_reservations.use_cases.log_create_reservation_result.LogCreateReservationResultUseCase
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal data object LogCreateReservationResultFactory : Function2<Scope, ParametersHolder, ILogCreateReservationResultUseCase> {
    /**
     * The logger type lives in the superreservations package, so a definition for it must be
     * loaded into the same Koin graph, or this get throws.
     */
    override operator fun invoke(scope: Scope, params: ParametersHolder): ILogCreateReservationResultUseCase = LogCreateReservationResultUseCase(
          scope.get<ILogAnalyticsEventUseCase>()
        )
}
