/*
 * Assembles the group reservation creation use case from five pieces pulled from the given Koin
 * scope: the group reservation repository, the cached-rider lookup, the excluded-reservation
 * deletion use case and two analytics loggers.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.group_reservation.IGroupReservationRepository
import com.weltatia.sp_reservations.use_cases.create_group_reservation.CreateGroupReservationUseCase
import com.weltatia.sp_reservations.use_cases.create_group_reservation.ICreateGroupReservationUseCase
import com.weltatia.sp_reservations.use_cases.delete_excluded_reservations.IDeleteExcludedReservationsUseCase
import com.weltatia.sp_reservations.use_cases.get_cached_rider.IGetCachedRiderUseCase
import com.weltatia.sp_reservations.use_cases.log_group_ride_status_analytics.ILogGroupRideStatusAnalytics
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CreateGroupReservationUseCaseFactory : (Scope, ParametersHolder) -> ICreateGroupReservationUseCase {
    /**
     * The generic analytics logger is imported from the superreservations package, so that binding
     * must resolve from this scope too. Argument order must match the constructor, and params is
     * unused.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ICreateGroupReservationUseCase =
        CreateGroupReservationUseCase(
            scope.get<IGroupReservationRepository>(),
            scope.get<IGetCachedRiderUseCase>(),
            scope.get<IDeleteExcludedReservationsUseCase>(),
            scope.get<ILogAnalyticsEventUseCase>(),
            scope.get<ILogGroupRideStatusAnalytics>(),
        )
}
