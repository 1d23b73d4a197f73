/*
 * Creates a FinishReservationUseCase backed by the reservations repository and the analytics event
 * logging use case, both taken from the Koin scope at the moment the factory is invoked.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.reservations.IReservationsRepository
import com.weltatia.sp_reservations.use_cases.finish_reservation.FinishReservationUseCase
import com.weltatia.sp_reservations.use_cases.finish_reservation.IFinishReservationUseCase
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FinishReservationUseCaseDefinition : (Scope, ParametersHolder) -> IFinishReservationUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): IFinishReservationUseCase {
        // If either lookup has no definition, Koin throws here and the caller receives no use
        // case.
        return FinishReservationUseCase(
            reservationsRepository = scope.get<IReservationsRepository>(),
            logAnalyticsEventUseCase = scope.get<ILogAnalyticsEventUseCase>()
        )
    }
}
