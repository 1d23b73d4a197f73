/*
 * Builds the trip history use case for Koin. The history items list repository and the cached
 * rider id use case are resolved from the calling scope and passed to the constructor. The
 * ParametersHolder is not read.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.history_items_list.IHistoryItemsListRepository
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.IGetCachedRiderIdUseCase
import com.weltatia.sp_reservations.use_cases.get_trip_history.GetTripHistoryUseCase
import com.weltatia.sp_reservations.use_cases.get_trip_history.IGetTripHistoryUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetTripHistoryUseCaseFactory :
    Function2<Scope, ParametersHolder, IGetTripHistoryUseCase> {
    override fun invoke(
        factory: Scope,
        parameters: ParametersHolder,
    ): IGetTripHistoryUseCase {

        // A missing definition for either type makes get throw, so no partly wired use case is
        // ever returned.
        val repository: IHistoryItemsListRepository = factory.get()
        val getCachedRiderIdUseCase: IGetCachedRiderIdUseCase = factory.get()

        return GetTripHistoryUseCase(
            historyItemsListRepository = repository,
            getCachedRiderIdUseCase = getCachedRiderIdUseCase
        )
    }
}
