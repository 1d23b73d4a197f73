/*
 * Declares adding a payment method by its id, with an optional provider and encrypted CVV,
 * returning a Token resource.
 */
package com.weltatia.sp_reservations.use_cases.add_customer_payment_method

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Token

interface IAddCustomerPaymentMethodUseCase {
    suspend operator fun invoke(
        paymentMethodId: String,
        paymentProvider: String?,
        encryptedCVV: String?
    ): Resource<Token>
}
