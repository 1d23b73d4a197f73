/*
 * Implements the payment-account contract by forwarding the rider id and field map to VehiclesApi.
 * The outcome is converted into a Resource by the BaseRepository helpers.
 */
package com.weltatia.sp_reservations.repositories.accounts

import com.weltatia.superreservations.repositories.BaseRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.PaymentAccount
import com.weltatia.superreservations.services.VehiclesApi

class PaymentAccountsRepository(
    val vehiclesApi: VehiclesApi,
) : BaseRepository<PaymentAccount>(), IPaymentAccountsRepository {

    override suspend fun createCustomerAccount(
        riderId: String,
        customerAccountMap: Map<String, String>
    ): Resource<PaymentAccount> {
        // Any exception from the call, including an IOException, becomes a failure Resource
        // through getResourceFailure instead of propagating to the caller.
        return try {
            val response = vehiclesApi.createCustomerAccount(riderId, customerAccountMap)
            getResourceResult(response)
        } catch (e: Exception) {
            getResourceFailure(e)
        }
    }

}
