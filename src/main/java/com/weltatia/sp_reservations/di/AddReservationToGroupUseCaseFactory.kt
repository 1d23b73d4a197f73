/*
 * Wires up the add-reservation-to-group use case. When invoked with a Koin scope, this stateless
 * object resolves five collaborators from that scope and passes them to the use case constructor.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.reservations.IReservationsRepository
import com.weltatia.sp_reservations.use_cases.add_reservation_to_group.AddReservationToGroupUseCase
import com.weltatia.sp_reservations.use_cases.add_reservation_to_group.IAddReservationToGroupUseCase
import com.weltatia.sp_reservations.use_cases.get_cached_rider.IGetCachedRiderUseCase
import com.weltatia.sp_reservations.use_cases.log_create_reservation_result.ILogCreateReservationResultUseCase
import com.weltatia.sp_reservations.use_cases.log_create_reservation_start.ILogCreateReservationStartUseCase
import com.weltatia.sp_reservations.use_cases.shortcode_to_url.IConvertShortcodeToUrlUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Implementing (Scope, ParametersHolder) -> T gives this object the same shape as a Koin
 * definition lambda, which takes Scope as its receiver.
 */
internal object AddReservationToGroupUseCaseFactory : (Scope, ParametersHolder) -> IAddReservationToGroupUseCase {
    /**
     * Arguments are positional, so any reordering of the constructor must be mirrored here. Koin
     * throws if any of the five types is unbound, and params is never read.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): IAddReservationToGroupUseCase =
        AddReservationToGroupUseCase(
            scope.get<IReservationsRepository>(),
            scope.get<IGetCachedRiderUseCase>(),
            scope.get<IConvertShortcodeToUrlUseCase>(),
            scope.get<ILogCreateReservationStartUseCase>(),
            scope.get<ILogCreateReservationResultUseCase>(),
        )
}
