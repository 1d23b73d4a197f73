/*
 * Runs a URL-based 3D Secure step and remembers whether that URL was already approved.
 * handleNextActionForPayment stores the callback and launches a web page for the provider given by
 * the weakly held validator. The outcome arrives later through onUrlValidationResult, which
 * reports success or a failure message through that stored callback.
 */
package com.weltatia.sp_reservations.secure3d

import android.content.Context
import com.weltatia.sp_reservations.R
import java.lang.ref.WeakReference

class PaymentProviderUrlValidatorImpl(val context: Context) {
    private var lastProcessedUrl: String? = null
    var callback: PaymentProvider.PaymentResultCallback? = null
    private var paymentAlreadyApproved = false
    lateinit var iPaymentProviderUrlValidator: WeakReference<IPaymentProviderUrlValidator>

    fun onUrlValidationResult(success: Boolean) {
        if (success) onSuccess() else onError(Exception(context.getString(R.string.error_wallet_3d_auth_failure)))
    }

    private fun onError(exception: Exception) {
        callback?.onError(exception)
    }

    private fun onSuccess() {
        paymentAlreadyApproved = true
        callback?.onSuccess()
    }

    fun handleNextActionForPayment(
        url: String, callback: PaymentProvider.PaymentResultCallback
    ) {
        // Repeating an approved URL succeeds at once without a new page, reporting through the
        // callback stored earlier rather than the one passed now.
        if (lastProcessedUrl == url && paymentAlreadyApproved) {
            onSuccess()
        } else {
            lastProcessedUrl = url
            paymentAlreadyApproved = false
            this.callback = callback
            try {
                // iPaymentProviderUrlValidator must be assigned first; if it was collected or
                // returns no provider, nothing launches and no callback fires.
                iPaymentProviderUrlValidator.get()?.getProvider()?.also {
                    callback.launchWebActivityIntent(url, it)
                }
            } catch (e: IllegalAccessException) {
                callback.onError(e)
            }
        }
    }

}
