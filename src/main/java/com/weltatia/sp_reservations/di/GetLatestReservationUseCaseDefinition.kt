/*
 * Assembles a GetLatestReservationUseCase from the reservations repository, the cached user id use
 * case and the reservation status logging use case, all resolved from the requesting Koin scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.reservations.IReservationsRepository
import com.weltatia.sp_reservations.use_cases.get_cached_user_id.IGetCachedUserIdUseCase
import com.weltatia.sp_reservations.use_cases.get_latest_reservation.GetLatestReservationUseCase
import com.weltatia.sp_reservations.use_cases.get_latest_reservation.IGetLatestReservationUseCase
import com.weltatia.sp_reservations.use_cases.log_reservation_status.ILogReservationStatusUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetLatestReservationUseCaseDefinition : (Scope, ParametersHolder) -> IGetLatestReservationUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): IGetLatestReservationUseCase {
        // When ILogReservationStatusUseCase is served by the factory that useCasesModule declares
        // for it, building this use case also builds a new LogReservationStatusUseCase.
        return GetLatestReservationUseCase(
            reservationsRepository = scope.get<IReservationsRepository>(),
            getCachedUserIdUseCase = scope.get<IGetCachedUserIdUseCase>(),
            logReservationStatusUseCase = scope.get<ILogReservationStatusUseCase>()
        )
    }
}
