/*
 * Drives Stripe 3D Secure authentication for fragments whose view model signals a payment
 * challenge. Once the view exists, a Stripe client is built from the app's publishable key, and
 * the view model's required3d stream is observed. Each unhandled event starts Stripe's next
 * action, using the second string of the pair as the client secret. The outcome returns through
 * onActivityResult and is handed to Stripe. A status that still needs action or confirmation loops
 * into another next action, any other status calls handleSuccess, and an error reports a localized
 * message through show3dAuthError.
 */
package com.weltatia.sp_reservations.fragments.stripe

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentConfiguration
import com.stripe.android.PaymentIntentResult
import com.stripe.android.Stripe
import com.stripe.android.model.StripeIntent
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import kotlin.Pair

abstract class StripeFragment<VM : StripeViewModel> : BaseFragment<VM>() {

    /**
     * Assigned only in onViewCreated, so calling handleNext3dAuthAction before the view is created
     * throws.
     */
    protected lateinit var stripeClient: Stripe

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        stripeClient = Stripe(
            requireContext(),
            PaymentConfiguration.getInstance(requireContext()).publishableKey
        )
        // Tied to the view lifecycle, so the observer stops when the view is destroyed and gets
        // the latest value again when a new view is created.
        mViewModel.required3d.observe(viewLifecycleOwner, process3dSecureObserver)
    }


    private val process3dSecureObserver = Observer<SingleEvent<Pair<String, String>?>> {
        // Events already marked handled are skipped, which keeps a re-delivered value from
        // starting the challenge again; a null pair would throw here.
        if (!it.isValueWasHandled) {
            handleNext3dAuthAction(it.value!!.second)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every result is forwarded with its request code, and the Stripe client decides whether
        // it belongs to a payment.
        handleConfirm3dAuth(requestCode, data)

    }

    protected fun handleNext3dAuthAction(secretToken: String) {
        stripeClient.handleNextActionForPayment(this, secretToken)

    }

    private fun handleConfirm3dAuth(requestCode: Int, data: Intent?) {
        stripeClient.onPaymentResult(requestCode, data, object : ApiResultCallback<PaymentIntentResult> {
            override fun onSuccess(result: PaymentIntentResult) {
                val paymentIntent = result.intent
                val status = paymentIntent.status
                when (status) {
                    // These statuses restart authentication with the same intent's secret, so the
                    // flow repeats until Stripe reports another status.
                    StripeIntent.Status.RequiresAction, StripeIntent.Status.RequiresConfirmation -> {
                        handleNext3dAuthAction(paymentIntent.clientSecret!!)
                    }
                    else -> {
                        handleSuccess()
                    }
                }
            }

            override fun onError(e: Exception) {
                show3dAuthError(getString(R.string.error_wallet_3d_auth_failure))
            }
        })

    }

    abstract fun handleSuccess()

    abstract fun show3dAuthError(error: String)


}
