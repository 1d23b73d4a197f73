/*
 * Implements IReceiptsRepository by passing each request straight to VehiclesApi and wrapping the
 * response with getResourceResult. Nothing is cached. An exception thrown during the call is
 * turned into a failure Resource by getResourceFailure instead of propagating to the caller.
 */
package com.weltatia.sp_reservations.repositories.receipts

import com.weltatia.superreservations.repositories.BaseRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Receipt
import com.weltatia.superreservations.services.VehiclesApi

internal class ReceiptsRepository(val vehiclesApi : VehiclesApi) : BaseRepository<Receipt>(), IReceiptsRepository  {

    override suspend fun getSingleRideReceipt(reservationId: String?): Resource<Receipt> {
        return try {
            // No null check is made here, so a null reservationId is passed to VehiclesApi as is.
            getResourceResult(vehiclesApi.getSingleRideReceipt(reservationId))
        }catch (ex: Exception) {
            getResourceFailure(ex)
        }
    }

    override suspend fun getHistoryReceipt(riderId: String, receiptId: String): Resource<Receipt> {
        return try {
            getResourceResult(vehiclesApi.getHistoryReceipt(riderId, receiptId))
        }catch (ex: Exception) {
            getResourceFailure(ex)
        }
    }
}
