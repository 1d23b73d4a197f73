/*
 * Fetches one history receipt for the cached rider. It first resolves the rider id and passes only
 * its error message back on failure; otherwise it asks the receipts repository for the receipt
 * using the rider id and the receipt id.
 */
package com.weltatia.sp_reservations.use_cases.get_history_receipt

import com.weltatia.sp_reservations.repositories.receipts.IReceiptsRepository
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.IGetCachedRiderIdUseCase
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Receipt

class GetHistoryReceiptUseCase(
    private val receiptsRepository: IReceiptsRepository,
    val getCachedRiderIdUseCase: IGetCachedRiderIdUseCase
) : IGetHistoryReceiptUseCase {
    override suspend fun invoke(receiptId: String): Resource<Receipt?> {
        val riderIdResource = getCachedRiderIdUseCase()
        // Only the message is carried over, into a new Error typed for Receipt.
        if (riderIdResource is Resource.Error) {
            return Resource.Error(riderIdResource.message)
        }
        return receiptsRepository.getHistoryReceipt(riderIdResource.data!!, receiptId)
    }
}
