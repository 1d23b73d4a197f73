/*
 * Removes one of the rider's payment methods. After the cached rider id is resolved, the payment
 * id is sent to the client tokens repository. A failed removal is also reported to analytics
 * before the result is returned.
 */
package com.weltatia.sp_reservations.use_cases.remove_payment_method

import com.weltatia.sp_reservations.repositories.tokens.IClientTokensRepository
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.IGetCachedRiderIdUseCase
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.PaymentMethodRequest
import com.weltatia.superreservations.response.Token
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

class RemovePaymentMethodUseCase(
    private val clientTokensRepository: IClientTokensRepository,
    val getCachedRiderIdUseCase: IGetCachedRiderIdUseCase,
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase
) : IRemovePaymentMethodeUseCase {
    override suspend operator fun invoke(paymentMethodId: String): Resource<Token> {
        // If the rider id lookup fails, its message is passed back and neither the repository nor
        // analytics is called.
        return when (val riderId = getCachedRiderIdUseCase()) {
            is Resource.Error -> Resource.Error(errorBodyString = riderId.message)
            else -> {
                val removePaymentMethodResult = clientTokensRepository.removePaymentMethod(
                    riderId = riderId.data!!,
                    paymentMethodRequest = PaymentMethodRequest(
                        paymentID = paymentMethodId
                    )
                )

                // Only failures are logged, under the event name error_remove_payment, together
                // with the local and backend error details.
                if (removePaymentMethodResult is Resource.Error) {
                    logAnalyticsEventUseCase(
                        "error_remove_payment",
                        removePaymentMethodResult.getLocalError(),
                        removePaymentMethodResult.getBackendError()
                    )
                }

                // The repository result is returned unchanged whether or not analytics logging
                // ran.
                removePaymentMethodResult
            }
        }
    }
}
