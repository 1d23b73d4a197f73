/*
 * Wires a CreateReservationUseCase for Koin from the rider lookup use case, the reservations
 * repository and two logging use cases, one for the start and one for the result of reservation
 * creation. All four are fetched from the scope handed to invoke. useCasesModule registers this
 * object as a factory, so each injection builds a new use case with freshly resolved
 * collaborators.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.reservations.IReservationsRepository
import com.weltatia.sp_reservations.use_cases.create_reservation.CreateReservationUseCase
import com.weltatia.sp_reservations.use_cases.create_reservation.ICreateReservationUseCase
import com.weltatia.sp_reservations.use_cases.get_rider.IGetRiderUseCase
import com.weltatia.sp_reservations.use_cases.log_create_reservation_result.ILogCreateReservationResultUseCase
import com.weltatia.sp_reservations.use_cases.log_create_reservation_start.ILogCreateReservationStartUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CreateReservationUseCaseDefinition : (Scope, ParametersHolder) -> ICreateReservationUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ICreateReservationUseCase {
        return CreateReservationUseCase(
            getRiderUseCase = scope.get<IGetRiderUseCase>(),
            reservationsRepository = scope.get<IReservationsRepository>(),
            logCreateReservationStartUseCase = scope.get<ILogCreateReservationStartUseCase>(),
            logCreateReservationResultUseCase = scope.get<ILogCreateReservationResultUseCase>()
        )
    }
}
