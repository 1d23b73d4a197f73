/*
 * Declares the suspending call that removes a stored payment method by its id and returns a Token
 * Resource.
 */
package com.weltatia.sp_reservations.use_cases.remove_payment_method

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Token

interface IRemovePaymentMethodeUseCase {
    suspend operator fun invoke(paymentMethodId: String): Resource<Token>
}
