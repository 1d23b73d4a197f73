/*
 * Creates the reservation validation use case, which has no dependencies, so invoke ignores both
 * the scope and the parameters.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.use_cases.create_trip_validation.CreateReservationValidationUseCase
import com.weltatia.sp_reservations.use_cases.create_trip_validation.ICreateReservationValidationUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CreateReservationValidationUseCaseFactory : (Scope, ParametersHolder) -> ICreateReservationValidationUseCase {
    /**
     * A new instance is built on every call.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ICreateReservationValidationUseCase =
        CreateReservationValidationUseCase()
}
