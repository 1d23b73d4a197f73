/*
 * Provides the use case that reads excluded group ride reservations, built on the excluded
 * reservations repository resolved through Koin.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.excluded_reservation_messages.IExcludedGroupRideReservationsRepository
import com.weltatia.sp_reservations.use_cases.get_excluded_group_ride_reservations.GetExcludedGroupRideReservationsUseCase
import com.weltatia.sp_reservations.use_cases.get_excluded_group_ride_reservations.IGetExcludedGroupRideReservationsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetExcludedGroupRideReservationsFactory :
    Function2<Scope, ParametersHolder, IGetExcludedGroupRideReservationsUseCase> {
    /**
     * The group ride status analytics factory also resolves this use case from the container, so
     * its definition must be resolvable in that scope.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): IGetExcludedGroupRideReservationsUseCase =
        GetExcludedGroupRideReservationsUseCase(
            scope.get(IExcludedGroupRideReservationsRepository::class, null, null),
        )
}
