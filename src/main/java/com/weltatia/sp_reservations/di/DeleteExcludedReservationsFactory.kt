/*
 * Supplies the use case that deletes excluded reservations, backed by the excluded reservations
 * repository from Koin.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.excluded_reservation_messages.IExcludedGroupRideReservationsRepository
import com.weltatia.sp_reservations.use_cases.delete_excluded_reservations.DeleteExcludedReservationsUseCase
import com.weltatia.sp_reservations.use_cases.delete_excluded_reservations.IDeleteExcludedReservationsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeleteExcludedReservationsFactory :
    Function2<Scope, ParametersHolder, IDeleteExcludedReservationsUseCase> {
    /**
     * Takes the same repository type as the caching use case; both get one shared instance only if
     * that type is registered as a single.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): IDeleteExcludedReservationsUseCase =
        DeleteExcludedReservationsUseCase(
            scope.get(IExcludedGroupRideReservationsRepository::class, null, null)
        )
}
