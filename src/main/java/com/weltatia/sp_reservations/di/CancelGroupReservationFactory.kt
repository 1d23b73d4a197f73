/*
 * Creates the group reservation cancelling use case over the object repository resolved from the
 * Koin scope; the object itself has Koin's definition shape.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.any_object.IAnyObjectRepository
import com.weltatia.sp_reservations.use_cases.cancel_unknown_group_reservation.CancelGroupReservationUseCase
import com.weltatia.sp_reservations.use_cases.cancel_unknown_group_reservation.ICancelGroupReservationUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CancelGroupReservationFactory :
    Function2<Scope, ParametersHolder, ICancelGroupReservationUseCase> {
    /**
     * Each call constructs a new use case; the incoming parameters are not used.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ICancelGroupReservationUseCase =
        CancelGroupReservationUseCase(
            scope.get(IAnyObjectRepository::class, null, null)
        )
}
