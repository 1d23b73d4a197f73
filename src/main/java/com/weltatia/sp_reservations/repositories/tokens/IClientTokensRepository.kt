/*
 * Declares the suspending calls for a rider's client token and payment methods. Each call is keyed
 * by riderId and returns a Token wrapped in Resource.
 */
package com.weltatia.sp_reservations.repositories.tokens

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.PaymentMethodRequest
import com.weltatia.superreservations.response.Token

interface IClientTokensRepository {
    suspend fun clientToken(
            riderId: String,
            clientTokenMap: Map<String, String>
    ): Resource<Token>

    suspend fun setDefaultPaymentMethod(
            riderId: String,
            paymentMethodRequest: PaymentMethodRequest
    ): Resource<Token>

    suspend fun removePaymentMethod(
            riderId: String,
            paymentMethodRequest: PaymentMethodRequest
    ): Resource<Token>

    /**
     * Set and remove take a PaymentMethodRequest, but adding a method takes a plain string map.
     */
    suspend fun addCustomerPaymentMethod(
            riderId: String,
            paymentMethodMap: Map<String, String>
    ): Resource<Token>
}
