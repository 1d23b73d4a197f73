/*
 * Supplies Koin with a definition that builds the reservation-start logging use case, wired the
 * same way as the result factory through the analytics-event logger interface.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.use_cases.log_create_reservation_start.ILogCreateReservationStartUseCase
import com.weltatia.sp_reservations.use_cases.log_create_reservation_start.LogCreateReservationStartUseCase
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal data object LogCreateReservationStartFactory : Function2<Scope, ParametersHolder, ILogCreateReservationStartUseCase> {
    /**
     * A new start-logging use case is made per call; only the logger instance it receives depends
     * on how that interface is registered.
     */
    override operator fun invoke(scope: Scope, params: ParametersHolder): ILogCreateReservationStartUseCase = LogCreateReservationStartUseCase(
          scope.get<ILogAnalyticsEventUseCase>()
        )
}
