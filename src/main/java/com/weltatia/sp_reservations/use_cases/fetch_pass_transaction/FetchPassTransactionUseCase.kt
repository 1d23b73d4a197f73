/*
 * Fetches a pass purchase by transaction id in three steps: it checks the id, reads the rider id
 * through the cached-rider use case, and passes both to the pass purchases repository, whose
 * Resource is returned unchanged.
 */
package com.weltatia.sp_reservations.use_cases.fetch_pass_transaction

import com.weltatia.sp_reservations.repositories.purchase_passes.IPassPurchasesRepository
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.IGetCachedRiderIdUseCase
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.PassPurchaseResponse

class FetchPassTransactionUseCase(
    private val passPurchasesRepository: IPassPurchasesRepository,
    val getCachedRiderIdUseCase: IGetCachedRiderIdUseCase
) : IFetchPassTransactionUseCase {

    override suspend operator fun invoke(transactionId: String?): Resource<PassPurchaseResponse> {
        // A null id returns at once, before the rider cache is read.
        if (transactionId == null) {
            return Resource.Error("Transaction id cannot be null!", exception = IllegalArgumentException("Transaction id cannot be null!"))
        }
        val getCachedRiderId = getCachedRiderIdUseCase()
        if (getCachedRiderId is Resource.Error) {
            // Only the message is carried over, so the original error's exception is dropped.
            return Resource.Error(getCachedRiderId.message)
        }
        val riderId = getCachedRiderId.data!!
        return passPurchasesRepository.fetchPassTransaction(riderId, transactionId)
    }
}
