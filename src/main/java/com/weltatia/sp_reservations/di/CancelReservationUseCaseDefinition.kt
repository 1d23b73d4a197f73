/*
 * Builds the reservation-cancelling use case for Koin, resolving a generic object repository and
 * the analytics event logger from the calling scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.any_object.IAnyObjectRepository
import com.weltatia.sp_reservations.use_cases.cancel_ride.CancelReservationUseCase
import com.weltatia.sp_reservations.use_cases.cancel_ride.ICancelReservationUseCase
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CancelReservationUseCaseDefinition : (Scope, ParametersHolder) -> ICancelReservationUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ICancelReservationUseCase {
        // Arguments are positional, so the repository must come first; a missing definition for
        // either type makes scope.get throw.
        return CancelReservationUseCase(
            scope.get<IAnyObjectRepository>(),
            scope.get<ILogAnalyticsEventUseCase>(),
        )
    }
}
