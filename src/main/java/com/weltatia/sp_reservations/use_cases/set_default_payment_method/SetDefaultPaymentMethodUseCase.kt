package com.weltatia.sp_reservations.use_cases.set_default_payment_method

import com.weltatia.sp_reservations.repositories.tokens.IClientTokensRepository
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.IGetCachedRiderIdUseCase
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.sp_reservations.utils.isEnabledInFleet
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.PaymentMethodRequest
import com.weltatia.superreservations.response.PaymentMethod
import com.weltatia.superreservations.response.Token
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

class SetDefaultPaymentMethodUseCase(
    private val clientTokensRepository: IClientTokensRepository,
    val getCachedRiderIdUseCase: IGetCachedRiderIdUseCase,
    val prefsHelper: PreferencesHelper,
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase
) : ISetDefaultPaymentMethodUseCase {

    override suspend operator fun invoke(paymentMethod: PaymentMethod?): Resource<Token> {

        // First lets check that if you are trying to set this card as the
        // default - it is actually enabled in this fleet
        if (paymentMethod != null && !paymentMethod.isEnabledInFleet(prefsHelper.fleetPaymentProviders)) {
            // The fleet check applies only to a non-null method; clearing skips it.
            return Resource.Error("Payment method not enabled in the current fleet")
        }


        // Get the cached rider id - if it is error out fetching, return an error to the UI
        val cachedRiderDetails = getCachedRiderIdUseCase()

        if (cachedRiderDetails is Resource.Error<*>) {
            return Resource.Error(cachedRiderDetails.message)
        }

        // Any non-Error result is assumed to carry data; a null here throws.
        val riderId = cachedRiderDetails.data!!

        // ID is null when clearing the default payment method
        val request = PaymentMethodRequest(paymentMethod?.id)

        val setDefaultPaymentResource = clientTokensRepository.setDefaultPaymentMethod(riderId, request)

        // If successfully set card as default - update shared preferences
        if (setDefaultPaymentResource is Resource.Success) {
            // When clearing, the preferred provider falls back to the default provider.
            val provider = paymentMethod?.provider ?: prefsHelper.getDefaultPaymentProvider()
            // Preferences change only on Success, so a failed call leaves the previous provider in
            // place.
            prefsHelper.preferredPaymentProvider = provider
        }

        if (setDefaultPaymentResource is Resource.Error<*>) {
            // Errors are logged and then returned unchanged. Any other Resource state neither
            // updates preferences nor logs.
            logAnalyticsEventUseCase(
                "error_set_default_payment",
                setDefaultPaymentResource.getLocalError(),
                (setDefaultPaymentResource.getBackendError()))
        }
        return setDefaultPaymentResource
    }
}
