/*
 * Adds a payment method for the cached rider by sending a map of string fields to the client
 * tokens repository.
 */
package com.weltatia.sp_reservations.use_cases.add_customer_payment_method

import com.weltatia.sp_reservations.repositories.tokens.IClientTokensRepository
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.IGetCachedRiderIdUseCase
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Token

class AddCustomerPaymentMethodUseCase(
    val getCachedRiderIdUseCase: IGetCachedRiderIdUseCase,
    private val clientTokensRepository: IClientTokensRepository
) : IAddCustomerPaymentMethodUseCase {
    override suspend operator fun invoke(
        paymentMethodId: String,
        paymentProvider: String?,
        encryptedCVV: String?
    ): Resource<Token> {
        // Only the data is read, so a cached-rider Error and a missing rider both end in the same
        // "Rider not found" Error.
        val data = getCachedRiderIdUseCase().data
        if (data != null) {
            val payment = HashMap<String, String>()
            payment.put("payment_method_id", paymentMethodId)
            // The payment_provider key is always sent, as an empty string when null, while
            // encrypted_cvv is left out entirely when null.
            payment.put("payment_provider", paymentProvider ?: "")
            encryptedCVV?.let { payment.put("encrypted_cvv", it) }

            return clientTokensRepository.addCustomerPaymentMethod(data, payment)
        }
        return Resource.Error("Rider not found")
    }
}
