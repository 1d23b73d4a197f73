/*
 * Submits pass purchases and looks up pass transactions for a rider through VehiclesApi, returning
 * each outcome as a Resource. Both methods share one shape: a single API call, its response handed
 * to getResourceResult, and any Exception caught and handed to getResourceFailure, so neither
 * method throws to its caller.
 */
package com.weltatia.sp_reservations.repositories.purchase_passes

import com.weltatia.superreservations.repositories.BaseRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.PurchasePassRequest
import com.weltatia.superreservations.response.PassPurchaseResponse
import com.weltatia.superreservations.services.VehiclesApi

class PassPurchasesRepository(val vehiclesApi: VehiclesApi) : BaseRepository<PassPurchaseResponse>(),
    IPassPurchasesRepository {

    override suspend fun purchasePass(
        riderId: String,
        request: PurchasePassRequest
    ): Resource<PassPurchaseResponse> {
        // The try is used as an expression, so whichever branch completes supplies the returned
        // Resource.
        return try {
            val response = vehiclesApi.purchasePass(
                riderId = riderId,
                request = request
            )

            getResourceResult(response)
        } catch (e: Exception) {
            getResourceFailure(e)
        }
    }

    override suspend fun fetchPassTransaction(
        riderId: String,
        transactionId: String
    ): Resource<PassPurchaseResponse> {
        return try {
            val response = vehiclesApi.fetchPassTransaction(
                riderId = riderId,
                transactionId = transactionId
            )

            // The rider id and transaction id are passed through unchanged; the lookup adds no
            // checks of its own.
            getResourceResult(response)
        } catch (e: Exception) {
            getResourceFailure(e)
        }
    }
}
