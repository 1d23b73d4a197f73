package com.weltatia.sp_reservations.secure3d

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams

interface PaymentProvider {

    val name: String

    /**
     * Create a payment method from the given params.
     *
     * @param params [PaymentMethodCreateParams]
     * @param callback [CreatePaymentMethodCallback]
     */
    fun createPaymentMethod(
        params: PaymentMethodCreateParams,
        callback: CreatePaymentMethodCallback
    )


    /**
     * Try to confirm 3D Secure payments.
     *
     * @param requestCode an int that identifies the request
     * @param data the result data
     */
    fun handleConfirm3dAuth(requestCode: Int, data: Any?)

    /**
     * Try to confirm 3D Secure payment methods.
     *
     * @param requestCode an int that identifies the request
     * @param data the result data
     */
    fun handleConfirm3dAuthForPaymentMethod(requestCode: Int, data: Any?)


    /**
     * ComponentActivity is enough here, while the payment method variant below needs an
     * AppCompatActivity.
     */
    fun handleNextActionForPayment(
        activity: ComponentActivity?,
        securePaymentInfo: String,
        callback: PaymentResultCallback
    )

    fun handleNextActionForPaymentMethod(
        activity: AppCompatActivity,
        securePaymentInfo: String,
        callback: PaymentResultCallback
    )

    /**
     * Interface to be called on the result of creating a payment method
     *
     * PaymentMethod and encrypted CVV of created payment method
     */
    interface CreatePaymentMethodCallback {
        fun onSuccess(result: PaymentMethod, encryptedCVV: String?)
        fun onError(e: Exception)
    }

    /**
     * Interface to be called on payment result for different payment SDK results
     */
    interface PaymentResultCallback {
        /**
         * PaymentDelegate re-checks a Stripe PaymentIntentResult for further required action. Any
         * other value, including the default null, ends the flow as success.
         */
        fun onSuccess(result: Any? = null)
        fun onError(e: Exception)
        /**
         * The provider asks the host to open the URL in a web activity for the given provider
         * type.
         */
        fun launchWebActivityIntent(url: String, provider: PaymentProviderType)
    }

    fun onPaymentResult(success: Boolean)
}
