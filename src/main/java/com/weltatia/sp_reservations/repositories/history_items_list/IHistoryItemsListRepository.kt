/*
 * Contract for loading one rider's trip history, wrapped in a Resource holding a paginated list of
 * HistoryItem; HistoryItemsListRepository implements it.
 */
package com.weltatia.sp_reservations.repositories.history_items_list

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.HistoryItem
import com.weltatia.superreservations.response.PaginationListResponse

interface IHistoryItemsListRepository {
    suspend fun getTripHistory(riderId: String): Resource<PaginationListResponse<HistoryItem>>
}
