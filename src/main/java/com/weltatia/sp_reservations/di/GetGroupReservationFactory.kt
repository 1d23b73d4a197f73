/*
 * Creates the group reservation retrieval use case, giving it the group reservation repository and
 * the group ride status analytics logger, both resolved from the Koin scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.group_reservation.IGroupReservationRepository
import com.weltatia.sp_reservations.use_cases.get_group_reservation.GetGroupReservationUseCase
import com.weltatia.sp_reservations.use_cases.get_group_reservation.IGetGroupReservationUseCase
import com.weltatia.sp_reservations.use_cases.log_group_ride_status_analytics.ILogGroupRideStatusAnalytics
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetGroupReservationFactory :
    Function2<Scope, ParametersHolder, IGetGroupReservationUseCase> {
    /**
     * Arguments go by position, repository first; resolving the logger also resolves whatever its
     * own definition requires.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): IGetGroupReservationUseCase =
        GetGroupReservationUseCase(
            scope.get(IGroupReservationRepository::class, null, null),
            scope.get(ILogGroupRideStatusAnalytics::class, null, null),
        )

}
