/*
 * Declares receipt lookups that return Resource results: one by a reservation id that may be null,
 * one by rider and receipt id.
 */
package com.weltatia.sp_reservations.repositories.receipts

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Receipt

interface IReceiptsRepository {
    suspend fun getSingleRideReceipt(reservationId: String?): Resource<Receipt>
    suspend fun getHistoryReceipt(riderId: String, receiptId: String): Resource<Receipt>
}
