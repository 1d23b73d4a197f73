/*
 * Loads the rider's payment methods and wallet, filters them for display, and publishes every
 * result through LiveData fields that the screen observes. The usual chain is checkUsingGooglePay,
 * then postReadyToPayValue, then getRidersInfo, which calls showActivePayment and
 * showChargeOptions; showChargeOptions resolves a rate plan through getInfoForLocation and may
 * pick a default charge option. Google Pay and PayPal additions go through the add-payment use
 * case and are then confirmed by reading the rider again. Shared state such as lat, lon, fleetId,
 * requiredIxrerexLevel and currentCurrency is written by these coroutines, so lat and lon must be
 * set before the rider load starts.
 */
package com.weltatia.sp_reservations.fragments.payment

import androidx.lifecycle.MutableLiveData
import com.braintreepayments.api.PayPalAccountNonce
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.models.IxrerexLevel
import com.weltatia.sp_reservations.models.toIxrerexLevel
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.sp_reservations.utils.isApplePay
import com.weltatia.sp_reservations.utils.isDefaultAndActive
import com.weltatia.sp_reservations.utils.isGooglePay
import com.weltatia.sp_reservations.utils.isStripe
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.AutoRenewOption
import com.weltatia.superreservations.response.PaymentMethod
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PaymentViewModel(
    private val paymentUseCases: PaymentUseCases,
    var prefsHelper: PreferencesHelper,
    internetHandler: InternetHandler
) :
    BaseViewModel(internetHandler) {

    /**
     * Read only when getRidersInfo passes them to showChargeOptions; left at 0.0, the fleet lookup
     * runs for that coordinate instead of the rider's location.
     */
    var lat = 0.0
    var lon = 0.0

    /**
     * Written by getInfoForLocation from either the cached fleet's url or the first fleet found at
     * the location, and it can end up null either way.
     */
    var fleetId: String? = null

    /**
     * Lazy, so the first result is kept for the ViewModel's lifetime; when the use case returns no
     * data the empty fallback is kept too, and both payment-added helpers use it as their key.
     */
    private val userId by lazy {
        paymentUseCases.getCachedUserIdUseCase.invoke().data ?: ""
    }

    fun paymentAdded() = prefsHelper.isPaymentAdded(userId)

    fun paymentMethodWasAdded() {
        prefsHelper.setPaymentAdded(true, userId)
    }

    /**
     * All of these are set with postValue from coroutines or listeners, so observers receive them
     * on the main thread, and values posted in quick succession can reach observers only as the
     * last one.
     */
    val paymentMethods = MutableLiveData<List<PaymentMethod>>()
    val readyToPay = MutableLiveData<Boolean>()
    val paymentDataRequest = MutableLiveData<PaymentDataRequest>()
    val paymentMethodAdded = MutableLiveData<PaymentMethod>()
    val removePayment = MutableLiveData<String>()
    val defaultPayment = MutableLiveData<PaymentMethod?>()
    val showFirstBonusMessage = MutableLiveData<Boolean>()
    val firstCardBonusLiveData = MutableLiveData<Int>()
    /**
     * Seeded from preferences with a USD fallback; getRidersInfo replaces it with the wallet's
     * currency when the wallet has one.
     */
    val walletCurrencyLiveData = MutableLiveData(prefsHelper.getWalletCurrency() ?: "USD")
    var currentCurrency = "USD"
    /**
     * Starts as NONE and is only changed by getInfoForLocation.
     */
    private var requiredIxrerexLevel = IxrerexLevel.NONE

    /**
     * On an error only the bonus message is cleared; on success with no data nothing is posted at
     * all. Because showChargeOptions suspends in this same coroutine, the bonus flag is posted
     * only after the rate plan lookup finishes.
     */
    fun getRidersInfo(isGooglePayEnabled: Boolean) {
        launch {
            val resource = paymentUseCases.getRiderUseCase.invoke()
            if (resource is Resource.Error) {
                showFirstBonusMessage.postValue(false)
            } else {
                val response = resource.data
                response?.let {
                    showActivePayment(response.paymentsMethods, isGooglePayEnabled)
                    it.wallet?.let { wallet ->
                        wallet.currency?.let { currency ->
                            walletCurrencyLiveData.postValue(currency)
                        }
                        showChargeOptions(
                            wallet.autoRenewOption,
                            lat,
                            lon
                        )
                        // Null maps to false (no message), false maps to true (show the first-card
                        // bonus), and true maps to false.
                        showFirstBonusMessage.postValue(wallet.isCardWasAttached?.not() ?: false)
                    }
                }
            }
        }
    }

    /**
     * On success the removed id is posted so observers can drop that entry; any other result goes
     * to showResourceError.
     */
    fun removeActiveCard(paymentMethodId: String) {
        launch {
            val resource = paymentUseCases.removePaymentMethodeUseCase.invoke(paymentMethodId)
            if (resource is Resource.Success) {
                removePayment.postValue(paymentMethodId)
            } else {
                showResourceError(resource)
            }
        }
    }

    /**
     * Accepts null, which showActivePayment uses to clear a default Apple Pay method; the posted
     * value is the argument, not server data.
     */
    fun setDefaultPaymentMethod(paymentMethod: PaymentMethod?) {
        launch {
            val resource = paymentUseCases.setDefaultPaymentMethodUseCase.invoke(paymentMethod)
            if (resource is Resource.Success) {
                defaultPayment.postValue(paymentMethod)
            } else {
                showResourceError(resource)
            }
        }
    }

    fun showActivePayment(list: List<PaymentMethod>, isGooglePayEnabled: Boolean) {
        // Filters a copy so the caller's list is left unchanged. Example: Google Pay active, card
        // active, Apple Pay default, card inactive, with Google Pay disabled, leaves only the
        // active card and clears the default once.
        val filtered = ArrayList(list)
        // Remove payments that were added as GooglePay if GooglePay is disabled
        // Remove non-active payments or Apple pay
        // if Apple Pay is default, remove default
        val iterator = filtered.iterator()
        while (iterator.hasNext()) {
            val paymentMethod = iterator.next()
            if (paymentMethod.isGooglePay() && !isGooglePayEnabled) {
                iterator.remove()
                continue
            }
            // Only active methods that are not Apple Pay survive; every Apple Pay entry and every
            // inactive entry falls through to the removal below.
            if (!paymentMethod.isApplePay() && paymentMethod.active) {
                continue
            }
            if (paymentMethod.isApplePay() && paymentMethod.default) {
                // Launches its own coroutine, so filtering and the posted list do not wait for the
                // server to clear the default.
                setDefaultPaymentMethod(null)
            }
            iterator.remove()
        }
        paymentMethods.postValue(filtered)
    }

    fun checkUsingGooglePay(client: PaymentsClient) {
        val fleetPaymentProviders = prefsHelper.fleetPaymentProviders
        // A null provider list counts as having no Stripe provider, which skips the readiness
        // query and reports false.
        val hasStripe = fleetPaymentProviders?.any { it.isStripe() } ?: false
        if (hasStripe) {
            client.isReadyToPay(createIsReadyToPayRequest())
                .addOnCompleteListener { task ->
                    postReadyToPayValue(task.isSuccessful)
                }
        } else {
            postReadyToPayValue(false)
        }
    }

    private fun postReadyToPayValue(isGooglePayReady: Boolean) {
        readyToPay.postValue(isGooglePayReady)
        // readyToPay is always posted, but without a connection the rider and payment list are not
        // reloaded.
        if (hasConnection) {
            getRidersInfo(isGooglePayReady)
        }
    }

    /**
     * Uses the same auth methods and card networks as the card parameters in
     * createPaymentDataRequest, so readiness is checked for the same cards that are later
     * requested.
     */
    fun createIsReadyToPayRequest(): IsReadyToPayRequest {

        val isReadyToPayJson = JSONObject()
        val allowedAuthMethods = JSONArray()
        allowedAuthMethods.put("PAN_ONLY")
        allowedAuthMethods.put("CRYPTOGRAM_3DS")
        isReadyToPayJson.put("allowedAuthMethods", allowedAuthMethods)
        val allowedCardNetworks = JSONArray()
        allowedCardNetworks.put("AMEX")
        allowedCardNetworks.put("DISCOVER")
        allowedCardNetworks.put("JCB")
        allowedCardNetworks.put("MASTERCARD")
        allowedCardNetworks.put("VISA")
        isReadyToPayJson.put("allowedCardNetworks", allowedCardNetworks)
        return IsReadyToPayRequest.fromJson(isReadyToPayJson.toString())
    }

    /**Post a Google Pay PaymentDataRequest
     */
    @Throws(JSONException::class)
    fun startUsingGooglePay(tokenizationSpec: JSONObject) {
        // A JSONException while building the request reaches the caller, and nothing is posted.
        paymentDataRequest.postValue(createPaymentDataRequest(tokenizationSpec))
    }

    /**Create PaymentDataRequest
     */
    @Throws(JSONException::class)
    fun createPaymentDataRequest(tokenizationSpec: JSONObject): PaymentDataRequest {
        // Card method details
        val cardPaymentMethod = JSONObject()
            .put("type", "CARD")
            .put(
                "parameters",
                JSONObject()
                    .put(
                        "allowedAuthMethods",
                        JSONArray()
                            .put("PAN_ONLY")
                            .put("CRYPTOGRAM_3DS")
                    )
                    .put(
                        "allowedCardNetworks",
                        JSONArray()
                            .put("AMEX")
                            .put("DISCOVER")
                            .put("JCB")
                            .put("MASTERCARD")
                            .put("VISA")
                    )
                    .put("billingAddressRequired", false)
            )
            .put("tokenizationSpecification", tokenizationSpec)
        // Google Pay API version 2.0 with a fixed total of 1.0 USD marked FINAL and the email
        // address required; only the tokenization specification varies per call.
        val paymentDataRequest = JSONObject()
            .put("apiVersion", 2)
            .put("apiVersionMinor", 0)
            .put("allowedPaymentMethods", JSONArray().put(cardPaymentMethod))
            .put(
                "transactionInfo", JSONObject()
                    .put("totalPrice", "1.0")
                    .put("totalPriceStatus", "FINAL")
                    .put("currencyCode", "USD")
            )
            .put("merchantInfo", JSONObject().put("merchantName", "Example Rides"))
            .put("emailRequired", true).toString()
        return PaymentDataRequest.fromJson(paymentDataRequest)
    }

    /**Post PaymentMethodId for GooglePay
     */
    fun postPaymentMethodId(paymentMethodId: String) {
        launch {
            // On success the new method is confirmed by reading the rider again; on failure the
            // error is shown and logged as an analytics event with the backend message.
            val resource = paymentUseCases.addCustomerPaymentMethodUseCase.invoke(paymentMethodId, null, null)
            if (resource is Resource.Success) {
                onCustomerPaymentMethodSuccess(paymentMethodId)
            } else {
                showResourceError(resource)
                paymentUseCases.logAnalyticsEventUseCase.invoke(
                    "add_google_pay_error",
                    backendError = resource.message
                )
            }
        }
    }

    /**
     * A method matches only when its id equals paymentMethodId and it is both active and default.
     * latestPaymentMethod is checked first and the full list is scanned otherwise; if nothing
     * matches, nothing is posted.
     */
    private suspend fun onCustomerPaymentMethodSuccess(paymentMethodId: String) {
        val resource = paymentUseCases.getRiderUseCase.invoke()
        if (resource is Resource.Error) {
            resource.message?.let {
                errorString.postValue(it)
            }
        } else {
            val riderInfo = resource.data
            //If in response we have latestPaymentId.paymentID - it's what we were looking for
            val latestPaymentMethod = riderInfo?.latestPaymentMethod
            if (latestPaymentMethod == null) {
                riderInfo?.paymentsMethods?.let {
                    for (paymentMethod in it) {
                        if (paymentMethod.paymentMethodID == paymentMethodId &&
                            paymentMethod.active && paymentMethod.default
                        ) {
                            paymentMethodAdded.postValue(paymentMethod)
                            break
                        }
                    }
                } ?: paymentMethodAdded.postValue(null)
            } else {
                if (latestPaymentMethod.paymentMethodID == paymentMethodId &&
                    latestPaymentMethod.active && latestPaymentMethod.default) {
                    paymentMethodAdded.postValue(latestPaymentMethod)
                } else {
                    riderInfo?.paymentsMethods?.let {
                        for (paymentMethod in it) {
                            if (paymentMethod.paymentMethodID == paymentMethodId &&
                                paymentMethod.active && paymentMethod.default
                            ) {
                                paymentMethodAdded.postValue(paymentMethod)
                                break
                            }
                        }
                    }
                }
            }
        }
    }

    // Uses the cached fleet when it is complete, otherwise looks up the fleet at the location
    private suspend fun getInfoForLocation(lat: Double, lon: Double): String? {
        val fleet = prefsHelper.getCurrentFleet()

        val ixrerexLevel = fleet?.requiredIxrerexLevel
        val fleetIdFromResponse = fleet?.url
        val ratePlanId = fleet?.ratePlanId

        // The cached fleet is used only when both the Ixrerex level and the rate plan are present.
        // fleetId may still be set to null here.
        if (ixrerexLevel != null && ratePlanId != null) {
            // Using the cached fleet needs no network call, and its url replaces fleetId even when
            // that url is null.
            requiredIxrerexLevel = ixrerexLevel.toIxrerexLevel()
            fleetId = fleetIdFromResponse
            return ratePlanId
        }
        // Only the first fleet at the location is used. On an error or an empty list the result is
        // null, and requiredIxrerexLevel and fleetId keep their previous values.
        val resource = paymentUseCases.getFleetUseCase.invoke(lat, lon)
        return if (resource is Resource.Error) {
            null
        } else {
            val fleets = resource.data
            val fleet2 = fleets?.firstOrNull()
            fleet2?.let {
                // A fleet without a level resets the requirement to NONE instead of keeping the
                // earlier value.
                requiredIxrerexLevel = fleet2.requiredIxrerexLevel?.toIxrerexLevel() ?: IxrerexLevel.NONE
                fleetId = fleet2.url
                it.ratePlanId
            }
        }
    }

    suspend fun showChargeOptions(currentOption: AutoRenewOption?, lat: Double, lon: Double) {
        // The wallet's current option supplies the fallback rate plan, used when the location
        // lookup returns null or throws; if both are missing the details call gets null.
        val defaultRatePlanId = currentOption?.ratePlanId
        var ratePlanId: String? = null

        try {
            ratePlanId = getInfoForLocation(lat, lon) ?: defaultRatePlanId
        } catch (exception: Exception) {
            ratePlanId = defaultRatePlanId
        }
        val ratePlanDetailsResource = paymentUseCases.getRatePlanDetailsUseCase.invoke(ratePlanId)
        if (ratePlanDetailsResource is Resource.Error) {
            // Posts null into an Int LiveData, so observers must handle a missing bonus.
            firstCardBonusLiveData.postValue(null)
        } else {
            val response = ratePlanDetailsResource.data
            response?.let { ratePlan ->
                if (currentOption == null) {
                    val chargeOptions = ratePlan.autoRenewOptions?.toMutableList() ?: mutableListOf()
                    if (chargeOptions.size > 1) {
                        chargeOptions.sortBy { it.amount }
                    }
                    if (chargeOptions.isNotEmpty()) {
                        // set default charge option
                        chargeOptions[chargeOptions.size / 2].id?.let { onChargeOptionChanged(it) }
                    }
                }
                ratePlan.currency?.let { currency ->
                    currentCurrency = currency
                }

                firstCardBonusLiveData.postValue(ratePlan.firstCardBonus)
            }
        }
    }

    private fun onChargeOptionChanged(chargeOptionId: String) {
        // Fire-and-forget: the result of the change is neither checked nor posted.
        launch { paymentUseCases.changeAutoRenewOptionUseCase.invoke(chargeOptionId) }
    }

    /**
     * True only when payments exist but none is default and active for the fleet's providers; an
     * empty list gives false.
     */
    fun checkPaymentList(payments: List<PaymentMethod>): Boolean {
        return payments.isNotEmpty() &&
                payments.none { it.isDefaultAndActive(prefsHelper.fleetPaymentProviders) }
    }

    /**
     * Returns the first method that is default and active for the fleet's providers, or null when
     * none is or the list is null.
     */
    fun getActiveAndDefaultCard(paymentsMethods: List<PaymentMethod>?): PaymentMethod? {
        return paymentsMethods?.firstOrNull { it.isDefaultAndActive(prefsHelper.fleetPaymentProviders) }
    }

    /**
     * Provider name passed to the use cases for PayPal accounts.
     */
    private val braintree = "BRAINTREE".lowercase()
    fun addPayPal(payPalAccountNonce: PayPalAccountNonce) {
        launch {
            // The nonce string is sent as the payment method id, and success starts polling for
            // the new method.
            val resource = paymentUseCases.addCustomerPaymentMethodUseCase.invoke(payPalAccountNonce.string, braintree, null)
            when {
                resource is Resource.Success -> {
                    checkPayPalAdded()
                }
                else -> postPayPalError(resource.message)
            }
        }
    }

    // Polls the rider until the latest payment method is active or reports an error
    private suspend fun checkPayPalAdded() {
        // Retries every two seconds with no attempt limit; a failed rider request yields no data
        // and simply waits for the next round. The loop ends on an active method, an error, or
        // cancellation of the coroutine during delay.
        while (true) {
            val resource = paymentUseCases.getRiderUseCase.invoke()

            val paymentMethod = resource.data?.latestPaymentMethod
            if(paymentMethod != null) {
                // Activity is checked before the error field, so an active method is reported as
                // added even if it also carries an error.
                if(paymentMethod.active) {
                    paymentMethodAdded.postValue(paymentMethod)
                    break
                }

                val error = paymentMethod.error
                if(error != null) {
                    postPayPalError(error.message)
                    break
                }
            }

            delay(2000L)
        }
    }

    /**
     * Shows the message and also logs it as an analytics event under the PayPal error name.
     */
    private fun postPayPalError(error: String?) {
        errorString.postValue(error)
        paymentUseCases.logAnalyticsEventUseCase.invoke("add_paypal_error", backendError = error)
    }

    fun checkOrCreatePayPalAccount() {
        launch {
            // Only failures are surfaced; a successful result is ignored.
            val resource = paymentUseCases.createPaymentAccountUseCase.invoke(braintree)

            if(resource is Resource.Error) {
                errorString.postValue(resource.message)
            }
        }
    }
}
