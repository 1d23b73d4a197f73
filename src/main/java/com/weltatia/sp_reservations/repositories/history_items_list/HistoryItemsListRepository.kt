/*
 * Fetches a rider's trip history through VehiclesApi and returns it as a Resource of a paginated
 * HistoryItem list, so the caller gets a result value instead of a thrown exception.
 */
package com.weltatia.sp_reservations.repositories.history_items_list

import com.weltatia.superreservations.repositories.BaseRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.HistoryItem
import com.weltatia.superreservations.response.PaginationListResponse
import com.weltatia.superreservations.services.VehiclesApi

class HistoryItemsListRepository(
    val vehiclesApi: VehiclesApi
) : BaseRepository<PaginationListResponse<HistoryItem>>(), IHistoryItemsListRepository {
    override suspend fun getTripHistory(riderId: String): Resource<PaginationListResponse<HistoryItem>> {
        // Any Exception from the network call becomes the Resource built by getResourceFailure
        // rather than reaching the caller.
        return try {
            val response = vehiclesApi.getTripHistory(riderId)
            getResourceResult(response)
        } catch (exception: Exception) {
            getResourceFailure(exception)
        }
    }
}
