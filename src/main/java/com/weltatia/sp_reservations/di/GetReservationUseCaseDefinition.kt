/*
 * Builds a GetReservationUseCase from the reservations repository and the reservation status
 * logging use case, both resolved from the requesting Koin scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.reservations.IReservationsRepository
import com.weltatia.sp_reservations.use_cases.get_reservation.GetReservationUseCase
import com.weltatia.sp_reservations.use_cases.get_reservation.IGetReservationUseCase
import com.weltatia.sp_reservations.use_cases.log_reservation_status.ILogReservationStatusUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetReservationUseCaseDefinition : (Scope, ParametersHolder) -> IGetReservationUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): IGetReservationUseCase {
        // The constructor parameter is named reservationRepository, singular, unlike in the other
        // definitions, so the named argument must match that spelling exactly.
        return GetReservationUseCase(
            reservationRepository = scope.get<IReservationsRepository>(),
            logReservationStatusUseCase = scope.get<ILogReservationStatusUseCase>()
        )
    }
}
