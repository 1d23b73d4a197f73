/*
 * Turns card details into a PaymentsOS token and hands 3-D Secure next actions to a shared URL
 * validator. createPaymentMethod reads card and billing fields from the Stripe parameter map,
 * requests a token inside the injected coroutine scope, and reports a Stripe PaymentMethod built
 * from the token fields on the main thread. Both next-action entry points ignore their activity
 * and forward the secure payment info to the validator. onPaymentResult passes the outcome back to
 * that same validator, which was given a weak reference to this provider during construction.
 */
package com.weltatia.sp_reservations.secure3d

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.request.payment_os.CreateTokenRequest
import com.weltatia.superreservations.services.PaymentsOSApi
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class PaymentsOSProvider(
    private val paymentsOSApi: PaymentsOSApi,
    private val coroutineScope: CoroutineScope,
    private val paymentProviderUrlValidatorImpl: PaymentProviderUrlValidatorImpl,
) : PaymentProvider, IPaymentProviderUrlValidator {

    override fun getProvider(): PaymentProviderType = PaymentProviderType.PAYMENTS_OS
    /**
     * Lowercased at construction, so the value is "payments_os".
     */
    override val name: String = "PAYMENTS_OS".lowercase()

    init {
        // The reference is weak, so the validator can reach this provider without keeping it
        // alive.
        paymentProviderUrlValidatorImpl.iPaymentProviderUrlValidator = WeakReference<IPaymentProviderUrlValidator>(this);
    }

    override fun handleConfirm3dAuth(requestCode: Int, data: Any?) {
        // No-op
    }

    override fun handleConfirm3dAuthForPaymentMethod(requestCode: Int, data: Any?) {
        // No-op
    }

    override fun handleNextActionForPayment(activity: ComponentActivity?, securePaymentInfo: String, callback: PaymentProvider.PaymentResultCallback) {
        handleNextAction(securePaymentInfo, callback)
    }

    override fun handleNextActionForPaymentMethod(
        activity: AppCompatActivity,
        securePaymentInfo: String,
        callback: PaymentProvider.PaymentResultCallback
    ) {
        handleNextAction(securePaymentInfo, callback)
    }

    override fun createPaymentMethod(
        params: PaymentMethodCreateParams,
        callback: PaymentProvider.CreatePaymentMethodCallback,
    ) {
        coroutineScope.launch {
            try {
                // The casts below throw if a key is missing or has another type; the catch block
                // then reports the failure through onError.
                val paramMap = params.toParamMap()
                val cardMap = paramMap["card"] as LinkedHashMap<String, Any>
                val billingDetails = paramMap["billing_details"] as LinkedHashMap<String, Any>
                val name = billingDetails["name"] as String
                val number = cardMap["number"] as String
                val cvc = cardMap["cvc"] as String
                // The month is padded to two digits, so exp_month 3 and exp_year 27 give an expiry
                // of "03/27".
                val expiryMonth = (cardMap?.get("exp_month") as Int).toString().padStart(2, '0')
                val expiryYear = (cardMap["exp_year"] as Int).toString()
                val request =
                    CreateTokenRequest(
                        "CREDIT_CARD".lowercase(),
                        name,
                        number,
                        "$expiryMonth/$expiryYear",
                        cvc
                    )

                // The response is read as an HTTP response: a success status goes on to read the
                // body, and any other status goes to onError.
                val tokenResponse = paymentsOSApi.createToken("PAYMENTS_OS_APP_ID", "live", request)
                if (tokenResponse.isSuccessful) {
                    val tokenResult = tokenResponse.body()

                    if (tokenResult != null) {
                        val json = JSONObject()
                        json.put("id", tokenResult.token)
                        json.put("created", tokenResult.created)
                        json.put("type", tokenResult.tokenType)
                        // Only id, created and type are set, so the PaymentMethod carries just the
                        // token data.
                        val paymentMethod = PaymentMethod.fromJson(json)
                        withContext(Dispatchers.Main) {
                            // The encrypted CVV travels beside the PaymentMethod because the built
                            // JSON has no field for it.
                            callback.onSuccess(paymentMethod!!, tokenResult.encryptedCVV)
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        // The error text is the HTTP status message, not the response body.
                        callback.onError(Exception(tokenResponse.message().toString()))
                    }
                }

            } catch (ex: Exception) {
                withContext(Dispatchers.Main) {
                    callback.onError(ex)
                }
                // Logging runs only after the error callback has returned on the main thread.
                logDebug(this, ex.message)
            }
        }
    }

    private fun handleNextAction(securePaymentInfo: String,
                                 callback: PaymentProvider.PaymentResultCallback) {
        paymentProviderUrlValidatorImpl.handleNextActionForPayment(securePaymentInfo, callback)
    }

    override fun onPaymentResult(success: Boolean) {
        // The validator gets the outcome of the flow that handleNextAction handed to it.
        paymentProviderUrlValidatorImpl.onUrlValidationResult(success);
    }
}
