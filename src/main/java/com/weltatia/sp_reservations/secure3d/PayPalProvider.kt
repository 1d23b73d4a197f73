/*
 * Implements a PayPal PaymentProvider by delegating to a shared PaymentProviderUrlValidatorImpl.
 * At construction it registers itself with that validator through a weak reference, so the
 * validator can later ask getProvider and learn PAYPAL. Both next-action entry points ignore the
 * activity, treat securePaymentInfo as a URL and hand it to the validator with the callback. The
 * validator's onUrlValidationResult receives the payment result. The methods for payment-method
 * creation and 3D confirmation take no action.
 */
package com.weltatia.sp_reservations.secure3d

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import com.stripe.android.model.PaymentMethodCreateParams
import java.lang.ref.WeakReference

class PayPalProvider(private val paymentProviderUrlValidatorImpl: PaymentProviderUrlValidatorImpl) :
    PaymentProvider, IPaymentProviderUrlValidator {

    override val name: String = "PAYPAL".lowercase()

    init {
        // The reference is weak, so the validator does not keep this provider alive. If several
        // providers share one validator, the most recently constructed one replaces the earlier
        // registration.
        paymentProviderUrlValidatorImpl.iPaymentProviderUrlValidator = WeakReference(this)
    }

    override fun createPaymentMethod(
        params: PaymentMethodCreateParams,
        callback: PaymentProvider.CreatePaymentMethodCallback
    ) {
    }

    override fun handleConfirm3dAuth(requestCode: Int, data: Any?) {
    }

    override fun handleConfirm3dAuthForPaymentMethod(requestCode: Int, data: Any?) {
    }

    override fun handleNextActionForPayment(
        activity: ComponentActivity?,
        securePaymentInfo: String,
        callback: PaymentProvider.PaymentResultCallback
    ) {
        // securePaymentInfo is passed on as the URL to validate, and the activity argument is not
        // used.
        handleNextAction(securePaymentInfo, callback)
    }

    override fun handleNextActionForPaymentMethod(
        activity: AppCompatActivity,
        securePaymentInfo: String,
        callback: PaymentProvider.PaymentResultCallback
    ) {
        handleNextAction(securePaymentInfo, callback)
    }

    override fun onPaymentResult(success: Boolean) {
        // The success flag goes straight to the validator and is not handled here.
        paymentProviderUrlValidatorImpl.onUrlValidationResult(success)
    }

    private fun handleNextAction(
        url: String,
        callback: PaymentProvider.PaymentResultCallback
    ) {
        paymentProviderUrlValidatorImpl.handleNextActionForPayment(url, callback)
    }

    override fun getProvider(): PaymentProviderType {
        return PaymentProviderType.PAYPAL
    }
}
