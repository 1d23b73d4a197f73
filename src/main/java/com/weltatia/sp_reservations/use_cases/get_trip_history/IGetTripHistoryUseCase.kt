/*
 * Contract for loading the current rider's trip history as a paginated list wrapped in a Resource,
 * called like a function.
 */
package com.weltatia.sp_reservations.use_cases.get_trip_history

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.HistoryItem
import com.weltatia.superreservations.response.PaginationListResponse

internal interface IGetTripHistoryUseCase {
    suspend operator fun invoke(): Resource<PaginationListResponse<HistoryItem>>
}
