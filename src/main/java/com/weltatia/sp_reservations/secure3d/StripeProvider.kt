/*
 * Adapts a Stripe client to PaymentProvider: it creates payment methods, starts Stripe's
 * next-action (3D Secure) flow from an activity, and later hands the activity result back to
 * Stripe. The callback given to a next-action call is stored in the callback field, and
 * handleConfirmAuth reports the outcome through it. A next-action call must therefore come before
 * handleConfirm3dAuth or its payment-method variant, or the result reaches no one. Successful
 * confirmations also log the intent's status to analytics.
 */
package com.weltatia.sp_reservations.secure3d

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import com.segment.analytics.Properties
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentIntentResult
import com.stripe.android.Stripe
import com.stripe.android.model.PaymentIntent
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase
import java.util.Locale

class StripeProvider(
    private val stripeClient: Stripe,
    private val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase
) : PaymentProvider {
    /**
     * Each next-action call sets this, and a later call replaces the earlier one. While it is
     * null, confirmation results are silently dropped.
     */
    var callback: PaymentProvider.PaymentResultCallback? = null

    /**
     * Resolves to "stripe".
     */
    override val name: String =
        "STRIPE".lowercase(Locale.ROOT)

    /**
     * Intentionally empty: outcomes reach callers through the stored callback in
     * handleConfirmAuth.
     */
    override fun onPaymentResult(success: Boolean) {
    }

    override fun handleNextActionForPayment(
        activity: ComponentActivity?,
        securePaymentInfo: String,
        callback: PaymentProvider.PaymentResultCallback
    ) {
        handleNextAction(activity, securePaymentInfo, callback)
    }

    private fun handleNextAction(activity: ComponentActivity?, securePaymentInfo: String, callback: PaymentProvider.PaymentResultCallback) {
        // The callback is stored before the null check, so with a null activity it still becomes
        // the target of a later confirmation, even though no flow is started.
        this.callback = callback
        if (activity != null) {
            try {
                stripeClient.handleNextActionForPayment(
                    activity,
                    securePaymentInfo
                )
            } catch (e: Exception) {
                // This only reports exceptions thrown while starting the flow; the asynchronous
                // outcome arrives through handleConfirmAuth.
                callback.onError(e)
            }
        }
    }

    override fun handleNextActionForPaymentMethod(
        activity: AppCompatActivity,
        securePaymentInfo: String,
        callback: PaymentProvider.PaymentResultCallback
    ) {
        handleNextAction(activity, securePaymentInfo, callback)
        // The event is logged even if starting the flow threw and onError was already called.
        logAnalyticsEventUseCase.invoke("add_credit_card_3ds_call_stripe")
    }

    override fun createPaymentMethod(
        params: PaymentMethodCreateParams,
        callback: PaymentProvider.CreatePaymentMethodCallback,
    ) {
        stripeClient.createPaymentMethod(
            params,
            null,
            null,
            object : ApiResultCallback<PaymentMethod> {
                override fun onError(e: Exception) = callback.onError(e)
                // This provider always passes null as the second argument.
                override fun onSuccess(result: PaymentMethod) = callback.onSuccess(result, null)
            }
        )
    }

    override fun handleConfirm3dAuth(requestCode: Int, data: Any?) {
        handleConfirmAuth(requestCode, data)
    }

    override fun handleConfirm3dAuthForPaymentMethod(requestCode: Int, data: Any?) {
        handleConfirmAuth(requestCode, data)
    }

    /**
     * data is cast to Intent?, so a non-null value of any other type throws ClassCastException.
     * requestCode is passed through unchanged for Stripe to match.
     */
    private fun handleConfirmAuth(requestCode: Int, data: Any?) {
        stripeClient.onPaymentResult(
            requestCode, data as Intent?,
            object : ApiResultCallback<PaymentIntentResult> {
                override fun onSuccess(result: PaymentIntentResult) {
                    callback?.onSuccess(result)

                    val paymentIntent: PaymentIntent = result.intent
                    logAnalyticsEventUseCase.invoke(
                        "3ds_secure_add_payment_handler_status",
                        Properties().apply {
                            // A null status is recorded as a null property.
                            put("status", paymentIntent.status?.name)
                            put("containsPaymentMethodId", paymentIntent.paymentMethodId != null)
                        }
                    )
                }

                override fun onError(e: Exception) {
                    callback?.onError(e)
                }
            }
        )
    }
}
