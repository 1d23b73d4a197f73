/*
 * Runs Stripe 3D Secure authentication for payment screens. The view model publishes a payment
 * method id and client secret, and the observer saves the id in the activity's intent and asks the
 * Stripe client for the next action. The activity result is then sorted by payment intent status:
 * success hands the saved id to the subclass, and failure goes to show3dAuthError.
 */
package com.weltatia.sp_reservations.activities.stripe

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentConfiguration
import com.stripe.android.PaymentIntentResult
import com.stripe.android.Stripe
import com.stripe.android.model.StripeIntent
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.base.BaseActivity

abstract class StripeActivity<VM : StripeViewModel> : BaseActivity<VM>() {
    private val process3dSecureObserver = Observer<Pair<String, String>> { data ->
        intent?.putExtra(EXTRAS_PAYMENT_METHOD_ID, data.first)
        handleNext3dAuthAction(data.second)
    }

    /**
     * Assigned in onCreate, so any use before that throws UninitializedPropertyAccessException.
     */
    protected lateinit var stripeClient: Stripe

    /*
    Initialize stripe client with publishable key
    */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = PaymentConfiguration.getInstance(this)
        stripeClient = Stripe(this, config.publishableKey)
        mViewModel.required3d.observe(this, process3dSecureObserver)
    }

    /*
    Process result coming from an authentication challenge
    */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every request code is forwarded, and the Boolean returned by onPaymentResult is not
        // used.
        handleConfirm3dAuth(requestCode, data)
    }

    /*
    * Process result coming from a customer payment intent object confirmation
    * or customer payment method object authentication
    * */
    private fun handleConfirm3dAuth(requestCode: Int, data: Intent?) {
        stripeClient.onPaymentResult(requestCode, data, object : ApiResultCallback<PaymentIntentResult> {
            override fun onError(e: Exception) {
                show3dAuthError(getString(R.string.error_wallet_3d_auth_failure))
            }

            override fun onSuccess(result: PaymentIntentResult) {
                val paymentIntent = result.intent
                val status = paymentIntent.status

                when (status) {
                    StripeIntent.Status.RequiresConfirmation, StripeIntent.Status.RequiresAction -> {
                        // Authentication is not finished, so the next action starts again with
                        // this intent's client secret, which must be non-null.
                        handleNext3dAuthAction(paymentIntent.clientSecret!!)
                    }
                    StripeIntent.Status.RequiresPaymentMethod, StripeIntent.Status.Canceled -> {
                        show3dAuthError(getString(R.string.error_wallet_3d_auth_failure))
                    }
                    else -> {
                        // Expects the id saved by process3dSecureObserver; a missing extra makes
                        // !! throw.
                        val paymentMethodId = intent?.getStringExtra(EXTRAS_PAYMENT_METHOD_ID)!!
                        handleSuccess(paymentMethodId)
                        // Removes the stored extra so a later result cannot pick up this payment method
                        // id.
                        this@StripeActivity.intent.removeExtra(EXTRAS_PAYMENT_METHOD_ID)
                    }
                }
            }
        })
    }

    /**
     * The default lets the Stripe client launch the authentication screen, whose outcome comes
     * back through onActivityResult.
     */
    protected open fun handleNext3dAuthAction(secretToken: String) {
        stripeClient.handleNextActionForPayment(this, secretToken)
    }

    abstract fun show3dAuthError(error: String)

    abstract fun handleSuccess(paymentMethodId: String)
}

const val EXTRAS_PAYMENT_METHOD_ID = "com.weltatia.sp_reservations.EXTRAS_PAYMENT_METHOD_I"
