/*
 * Builds the scooter-booking use case from a bookings repository and a cached-rider lookup, both
 * resolved from the Koin scope passed to invoke.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.bookings.IBookingsRepository
import com.weltatia.sp_reservations.use_cases.book_scooter.BookScooterUseCase
import com.weltatia.sp_reservations.use_cases.book_scooter.IBookScooterUseCase
import com.weltatia.sp_reservations.use_cases.get_cached_rider.IGetCachedRiderUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BookScooterUseCaseFactory : (Scope, ParametersHolder) -> IBookScooterUseCase {
    /**
     * Params is unused, and each call returns a fresh instance.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): IBookScooterUseCase = BookScooterUseCase(
        scope.get<IBookingsRepository>(),
        scope.get<IGetCachedRiderUseCase>(),
    )
}
