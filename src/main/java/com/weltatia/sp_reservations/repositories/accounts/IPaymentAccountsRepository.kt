/*
 * Declares how to create a rider's customer payment account from string fields, with the result
 * wrapped in a Resource.
 */
package com.weltatia.sp_reservations.repositories.accounts

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.PaymentAccount

interface IPaymentAccountsRepository {
    suspend fun createCustomerAccount(
        riderId: String,
        customerAccountMap: Map<String, String>
    ): Resource<PaymentAccount>
}
