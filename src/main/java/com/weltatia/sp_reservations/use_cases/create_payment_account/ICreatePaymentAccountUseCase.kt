/*
 * Contract for the payment-account use case; omitting the provider passes null so the
 * implementation picks one.
 */
package com.weltatia.sp_reservations.use_cases.create_payment_account

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.PaymentAccount

interface ICreatePaymentAccountUseCase {
    suspend operator fun invoke(paymentProvider: String? = null): Resource<List<PaymentAccount>>
}
