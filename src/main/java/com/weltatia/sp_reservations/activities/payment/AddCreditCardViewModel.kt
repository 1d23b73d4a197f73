/*
 * Adds a payment card for the current rider. It builds Stripe creation params from the entered
 * card, name and postal code and posts them for the UI to confirm. It then registers the resulting
 * payment method id with the server and polls the rider until the latest payment method turns
 * active or reports an error. Provider-specific work (payment state, 3-D Secure handling, method
 * creation) is forwarded to the delegate. Results reach the UI only through the LiveData fields,
 * and polling continues because checkAddingCard and paymentsHasNeededCard call each other.
 */
package com.weltatia.sp_reservations.activities.payment

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import com.stripe.android.model.Address
import com.stripe.android.model.PaymentMethodCreateParams
import com.weltatia.sp_reservations.activities.secure3d.IPaymentProviderViewModel
import com.weltatia.sp_reservations.activities.secure3d.PaymentProviderViewModelDelegate
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.secure3d.PaymentProvider
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.sp_reservations.utils.isPaymentsOS
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.PaymentMethod
import com.weltatia.superreservations.response.Rider
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class AddCreditCardViewModel(
    private val addCreditCardUseCases: AddCreditCardUseCases,
    private val paymentProviderViewModel: PaymentProviderViewModelDelegate,
    val prefsHelper: PreferencesHelper,
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler), IPaymentProviderViewModel {

    /**
     * Receives the built params, or null when no rider id is found or submitting throws; in those
     * null cases confirmSetupMessageForSegment carries the reason.
     */
    val confirmSetup = MutableLiveData<PaymentMethodCreateParams>()
    val cardWasAddedInServer = MutableLiveData<PaymentMethod>()
    val addedCardErrorMessage = MutableLiveData<String>()
    val confirmSetupMessageForSegment = MutableLiveData<String>()

    override val paymentState: StateFlow<PaymentProviderViewModelDelegate.PaymentState>
        get() = paymentProviderViewModel.paymentState

    override fun paymentProviderQualifier(): String {
        // The !! throws if preferences hold no default payment provider.
        return prefsHelper.getDefaultPaymentProvider()!!
    }

    override fun onPaymentResult(success: Boolean) {
        paymentProviderViewModel.onPaymentResult(success)
    }

    override fun handleConfirm3dAuth(requestCode: Int, data: Intent?) {
        paymentProviderViewModel.handleConfirm3dAuthForPaymentMethod(requestCode, data)
    }

    override fun handleNextActionForPayment(
        activity: AppCompatActivity,
        securePaymentInfo: String,
        paymentResultCallback: PaymentProvider.PaymentResultCallback
    ) {
        paymentProviderViewModel.handleNextActionForPaymentMethod(activity, securePaymentInfo, paymentResultCallback)
    }

    /**
     * Picks the next step from the rider's latest payment method. If it is active, success is
     * posted. With no error code, the card is rechecked after CHECK_ADD_CARD_DELAY. Code "1210"
     * goes to the delegate's 3-D Secure check; if that returns false and the provider is
     * PaymentsOS, the card is rechecked too. Any other code reports an error. A null rider or a
     * null latest method does nothing.
     */
    fun paymentsHasNeededCard(paymentMethodId: String, rider: Rider?) {
        rider?.let {
            // return@let leaves only this let block, so no LiveData is posted.
            val paymentMethod = it.latestPaymentMethod ?: return@let
            when {
                paymentMethod.active -> cardWasAddedInServer.postValue(paymentMethod)
                // No error code yet: the server is still processing the card
                paymentMethod.error?.code == null -> checkAddingCard(paymentMethodId, CHECK_ADD_CARD_DELAY)
                paymentMethod.error?.code?.compareTo("1210") == 0 -> {
                    if (!(paymentProviderViewModel.check3DSecureError(
                            paymentMethodId,
                            paymentMethod.error
                        ))
                    ) {
                        if (paymentProviderViewModel.paymentProvider?.isPaymentsOS() == true) {
                            checkAddingCard(paymentMethodId, CHECK_ADD_CARD_DELAY)
                        }
                    }
                }
                else -> {
                    // Code "1211" is logged under the 3-D Secure event name, and every other code
                    // under the generic server-error event.
                    onAddCardError(paymentMethod.error?.message,
                        if (paymentMethod.error?.code?.compareTo("1211") == 0)
                            "add_credit_card_3d_secure_error"
                        else "add_credit_card_error_on_server")
                }
            }
        }
    }

    /**
     * Posts the message for the UI and logs an analytics event. A null message is still posted,
     * but the analytics event gets a fixed fallback text instead.
     */
    private fun onAddCardError(errorString: String?,
                               eventName: String = "add_credit_card_error_on_server") {
        addedCardErrorMessage.postValue(errorString)
        addCreditCardUseCases.logAnalyticsEventUseCase.invoke(
            eventName,
            "backend_error",
            errorString ?: "Exception occurred when posting payment method"
        )
    }

    /**
     * Requires a rider id, either cached or taken from the rider's url, before building params.
     * The id is only checked here and is not passed to submitCardToStripe.
     */
    fun startSubmitCard(
        cardholderName: String,
        card: PaymentMethodCreateParams.Card,
        postalCode: String?
    ) {
        launch {
            try {
                var riderId = addCreditCardUseCases.getCachedRiderIdUseCase().data
                if (riderId.isNullOrEmpty()) {
                    // Fall back to the id at the end of the rider's url
                    getRider()?.let {
                        it.url?.let { url ->
                            riderId = if (url.isNotEmpty()) {
                                // Takes the text after the last "riders/", so a url ending in
                                // "riders/abc" gives "abc".
                                url.substring(url.lastIndexOf(RIDERS) + RIDERS_LENGTH)
                            } else {
                                null
                            }
                        }
                    }
                }
                when {
                    riderId.isNullOrEmpty() -> {
                        confirmSetup.postValue(null)
                        confirmSetupMessageForSegment.postValue("rider is $riderId")
                    }
                    else -> {
                        submitCardToStripe(cardholderName, card, postalCode)
                    }
                }
            } catch (e: Exception) {
                logDebug(this, e.message)
                confirmSetup.postValue(null)
                confirmSetupMessageForSegment.postValue(e.message ?: e.toString())
            }
        }
    }

    @Throws(InterruptedException::class)
    fun getRider(): Rider? = runBlocking {
        val resource = addCreditCardUseCases.getRiderByExternalIdUseCase()
        when (resource) {
            is Resource.Success<Rider> -> {
                return@runBlocking resource.data
            }
            else -> {
                val errorTitle =resource.message
                logDebug(this, errorTitle)
                errorString.postValue(errorTitle?:"")
            }
        }
        return@runBlocking null
    }

    /**
     * Builds params with the cardholder name and postal code as billing details. Nothing is sent
     * from here; the UI picks the params up from confirmSetup.
     */
    fun submitCardToStripe(
        cardholderName: String,
        card: PaymentMethodCreateParams.Card,
        postalCode: String?
    ) {
        val params = PaymentMethodCreateParams.create(
            card,
            com.stripe.android.model.PaymentMethod.BillingDetails.Builder()
                .setName(cardholderName)
                .setAddress(
                    Address.Builder()
                        .setPostalCode(postalCode)
                        .build()
                )
                .build()
        )
        confirmSetup.postValue(params)
    }

    /**
     * Optionally waits delay milliseconds, reloads the rider and hands it to
     * paymentsHasNeededCard, which may schedule this again. The loop therefore stops only on an
     * active method or an error. An exception's message goes to errorString instead.
     */
    fun checkAddingCard(paymentMethodID: String, delay: Long? = null) {
        launch {
            delay?.let {
                delay(it)
            }
            val result = addCreditCardUseCases.getRiderUseCase()
            result.data?.let { paymentsHasNeededCard(paymentMethodID, it) }
            result.exception?.let { errorString.postValue(it.message?:"") }
        }
    }

    /**
     * Registers the id with the server together with the provider name and the encrypted CVV. On
     * success, the first check runs at once without delay; on failure, the resource message goes
     * to onAddCardError.
     */
    fun postPaymentMethodId(paymentMethodId: String, encryptedCVV: String?) {
        launch {
            val paymentProvider = paymentProviderViewModel.paymentProvider
            when (val resource =
                addCreditCardUseCases.addCustomerPaymentMethodUseCase(
                    paymentMethodId,
                    paymentProvider?.name,
                    encryptedCVV
                )) {
                is Resource.Success<Any> -> checkAddingCard(paymentMethodId)
                else -> onAddCardError(resource.message)
            }
        }
    }

    fun createPaymentMethod(
        params: PaymentMethodCreateParams,
        callback: PaymentProvider.CreatePaymentMethodCallback
    ) {
        // Runs the delegate's creation inside this view model's coroutine scope, and the delegate
        // reports back through the callback.
        launch { paymentProviderViewModel.createPaymentMethod(params, callback) }
    }

    companion object {
        /**
         * Milliseconds to wait between polls while the server has not yet set an error code or
         * activated the card.
         */
        const val CHECK_ADD_CARD_DELAY = 2000L
        const val RIDERS = "riders/"
        /**
         * Must equal the length of RIDERS, which is 7 characters, so the substring starts right
         * after the slash.
         */
        const val RIDERS_LENGTH = 7
    }
}
