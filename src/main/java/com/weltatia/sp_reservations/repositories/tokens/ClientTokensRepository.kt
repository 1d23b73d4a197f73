/*
 * Wraps four VehiclesApi payment calls, each keyed by a rider id: fetching a client token, adding
 * a payment method, setting the default one and removing one. Every method has the same shape:
 * await the API call, hand its response to getResourceResult, and turn any exception into a
 * Resource via getResourceFailure. Callers such as BraintreeClientTokenProvider therefore branch
 * on the returned Resource instead of catching exceptions.
 */
package com.weltatia.sp_reservations.repositories.tokens

import com.weltatia.superreservations.repositories.BaseRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.PaymentMethodRequest
import com.weltatia.superreservations.response.Token
import com.weltatia.superreservations.services.VehiclesApi

class ClientTokensRepository( val vehiclesApi: VehiclesApi ) : BaseRepository<Token>(),
    IClientTokensRepository {

    /**
     * The map is passed through as given; BraintreeClientTokenProvider supplies payment_provider
     * set to braintree.
     */
    override suspend fun clientToken(riderId: String, clientTokenMap: Map<String, String>): Resource<Token> =
        try {
            getResourceResult(vehiclesApi.getClientToken(riderId, clientTokenMap))
        }
        catch (exception: Exception){
            getResourceFailure(exception)
        }

    override suspend fun addCustomerPaymentMethod(
        riderId: String,
        paymentMethodMap: Map<String, String>
    ): Resource<Token> =
        try {
            // paymentMethodMap goes to the API as it is, and no keys are checked or added here.
            getResourceResult(vehiclesApi.addCustomerPaymentMethod(riderId, paymentMethodMap))
        }
        catch (exception: Exception){
            getResourceFailure(exception)
        }

    override suspend fun setDefaultPaymentMethod(
        riderId: String,
        paymentMethodRequest: PaymentMethodRequest
    ): Resource<Token> =
        try {
            // Unlike addCustomerPaymentMethod, this takes a PaymentMethodRequest object rather
            // than a map.
            getResourceResult(vehiclesApi.setDefaultPaymentMethod(riderId, paymentMethodRequest))
        }
        catch (exception: Exception){
            getResourceFailure(exception)
        }

    override suspend fun removePaymentMethod(
        riderId: String,
        paymentMethodRequest: PaymentMethodRequest
    ): Resource<Token> =
        try {
            getResourceResult(vehiclesApi.removePaymentMethod(riderId, paymentMethodRequest))
        }
        catch (exception: Exception){
            getResourceFailure(exception)
        }
}
