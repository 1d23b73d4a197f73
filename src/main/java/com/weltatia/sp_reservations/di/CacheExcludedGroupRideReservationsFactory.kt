/*
 * Builds the use case that caches excluded group ride reservations, backed by the excluded
 * reservations repository that Koin resolves from the calling scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.excluded_reservation_messages.IExcludedGroupRideReservationsRepository
import com.weltatia.sp_reservations.use_cases.cache_excluded_group_ride_reservations.CacheExcludedGroupRideReservationsUseCase
import com.weltatia.sp_reservations.use_cases.cache_excluded_group_ride_reservations.ICacheExcludedGroupRideReservationsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CacheExcludedGroupRideReservationsFactory :
    Function2<Scope, ParametersHolder, ICacheExcludedGroupRideReservationsUseCase> {
    /**
     * Ignores the passed parameters; the two nulls request the unqualified repository definition
     * with no parameters, and Koin throws if none is registered.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ICacheExcludedGroupRideReservationsUseCase =
        CacheExcludedGroupRideReservationsUseCase(
            scope.get(IExcludedGroupRideReservationsRepository::class, null, null)
        )

}
