/*
 * Provides a PaymentProvider registered under the name "braintree", built by lowercasing the
 * constant. Its overrides take no action with their arguments. Callers that pass a
 * CreatePaymentMethodCallback or PaymentResultCallback to it get no call back from this class. Its
 * onPaymentResult also ignores the success flag.
 */
package com.weltatia.sp_reservations.secure3d

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import com.stripe.android.model.PaymentMethodCreateParams

class BraintreeProvider : PaymentProvider {

    override val name: String = "BRAINTREE".lowercase()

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
    }

    override fun handleNextActionForPaymentMethod(
      activity: AppCompatActivity,
      securePaymentInfo: String,
      callback: PaymentProvider.PaymentResultCallback
    ) {
    }

    override fun onPaymentResult(success: Boolean) {
    }
}
