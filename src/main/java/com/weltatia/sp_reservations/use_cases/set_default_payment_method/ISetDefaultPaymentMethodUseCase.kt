/*
 * Contract for setting, or with a null method clearing, the rider's default payment method,
 * returning a token resource.
 */
package com.weltatia.sp_reservations.use_cases.set_default_payment_method

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.PaymentMethod
import com.weltatia.superreservations.response.Token

interface ISetDefaultPaymentMethodUseCase {
    suspend operator fun invoke(paymentMethod: PaymentMethod?): Resource<Token>
}
