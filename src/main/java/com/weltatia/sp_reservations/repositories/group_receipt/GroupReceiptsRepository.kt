/*
 * Fetches a group ride's receipt through VehiclesApi and wraps the outcome in a Resource, so
 * callers get a value instead of an exception.
 */
package com.weltatia.sp_reservations.repositories.group_receipt

import com.weltatia.superreservations.repositories.BaseRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Receipt
import com.weltatia.superreservations.services.VehiclesApi

class GroupReceiptsRepository(
    private val vehiclesApi: VehiclesApi
) : BaseRepository<Receipt>(), IGroupReceiptsRepository {

    override suspend fun getGroupRideReceipt(groupReservationId: String): Resource<Receipt> =
        try {
            val receiptResponse = vehiclesApi.getGroupRideReceipt(groupReservationId)

            getResourceResult(receiptResponse)
        } catch (e: Exception) {
            getResourceFailure(e)
        }

}
