/*
 * Fetches the current rider's trip history. It first asks for the cached rider ID, and on failure
 * returns a new Error that carries only that message. Otherwise the ID goes to the history
 * repository.
 */
package com.weltatia.sp_reservations.use_cases.get_trip_history

import com.weltatia.sp_reservations.repositories.history_items_list.IHistoryItemsListRepository
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.IGetCachedRiderIdUseCase
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.HistoryItem
import com.weltatia.superreservations.response.PaginationListResponse

internal class GetTripHistoryUseCase(
    private val historyItemsListRepository: IHistoryItemsListRepository,
    val getCachedRiderIdUseCase: IGetCachedRiderIdUseCase
) : IGetTripHistoryUseCase {

    /**
     * Any non-Error result from the cached-ID lookup is unwrapped with !!, so it must carry a
     * non-null rider ID.
     */
    override suspend fun invoke(): Resource<PaginationListResponse<HistoryItem>> {
        // Bail out with the error when no rider ID is cached.
        val riderId = when (val cachedRiderIdResponse = getCachedRiderIdUseCase()) {
            is Resource.Error -> return Resource.Error(cachedRiderIdResponse.message)
            else -> cachedRiderIdResponse.data!!
        }

        // The repository's Resource, whether success or failure, is returned untouched, with no
        // logging or mapping added here.
        return historyItemsListRepository.getTripHistory(riderId)
    }
}
