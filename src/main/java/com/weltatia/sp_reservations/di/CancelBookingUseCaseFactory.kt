/*
 * Builds the cancel-booking use case, resolving its single dependency, the any-object repository,
 * from the supplied Koin scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.any_object.IAnyObjectRepository
import com.weltatia.sp_reservations.use_cases.cancel_booking.CancelBookingUseCase
import com.weltatia.sp_reservations.use_cases.cancel_booking.ICancelBookingUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CancelBookingUseCaseFactory : (Scope, ParametersHolder) -> ICancelBookingUseCase {
    /**
     * Each call creates a new instance, and params is never read.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ICancelBookingUseCase = CancelBookingUseCase(
        scope.get<IAnyObjectRepository>()
    )
}
