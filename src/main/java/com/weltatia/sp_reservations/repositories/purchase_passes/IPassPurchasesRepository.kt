package com.weltatia.sp_reservations.repositories.purchase_passes

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.PurchasePassRequest
import com.weltatia.superreservations.response.PassPurchaseResponse

/**
 * Purchase and fetch return the same response type, so a fetched transaction reads like a fresh
 * purchase.
 */
interface IPassPurchasesRepository {

    /** Purchase rider pass
     *
     *  @param [riderId] : The rider id.
     *
     *  @param [request] : The request for pass purchase.
     */
    suspend fun purchasePass(
        riderId: String,
        request: PurchasePassRequest
    ) : Resource<PassPurchaseResponse>

    /**
     * Fetch a pass transaction
     *
     * @param [riderId] : The rider id.
     *
     * @param [transactionId] : The transaction id.
     */
    suspend fun fetchPassTransaction(
        riderId: String,
        transactionId: String
    ): Resource<PassPurchaseResponse>
}
