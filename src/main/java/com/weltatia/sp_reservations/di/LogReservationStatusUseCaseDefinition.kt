/*
 * Creates a LogReservationStatusUseCase that combines the analytics event logging use case with a
 * ReservationStatusLogger, both taken from the Koin scope. GetReservationUseCaseDefinition and
 * GetLatestReservationUseCaseDefinition both request this use case, so a new one is built for each
 * of those use cases that gets constructed.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.logger.ReservationStatusLogger
import com.weltatia.sp_reservations.use_cases.log_reservation_status.ILogReservationStatusUseCase
import com.weltatia.sp_reservations.use_cases.log_reservation_status.LogReservationStatusUseCase
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LogReservationStatusUseCaseDefinition : (Scope, ParametersHolder) -> ILogReservationStatusUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ILogReservationStatusUseCase {
        return LogReservationStatusUseCase(
            logAnalyticsEventUseCase = scope.get<ILogAnalyticsEventUseCase>(),
            reservationStatusLogger = scope.get<ReservationStatusLogger>()
        )
    }
}
