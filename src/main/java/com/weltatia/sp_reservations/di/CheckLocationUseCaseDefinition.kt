/*
 * Creates a CheckLocationUseCase for Koin, giving it the reservations repository resolved from the
 * requesting scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.reservations.IReservationsRepository
import com.weltatia.sp_reservations.use_cases.check_location.CheckLocationUseCase
import com.weltatia.sp_reservations.use_cases.check_location.ICheckLocationUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckLocationUseCaseDefinition : (Scope, ParametersHolder) -> ICheckLocationUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ICheckLocationUseCase {
        // Whether this repository instance is shared or new depends on how IReservationsRepository
        // is declared, not on this factory.
        return CheckLocationUseCase(
            reservationsRepository = scope.get<IReservationsRepository>()
        )
    }
}
