/*
 * Drives a fragment's 3D Secure payment flow between the fragment, its view model and payment
 * provider callbacks. On construction it registers an activity-result launcher and observes the
 * view model's required3d events. Each new event stores its transaction id in the fragment
 * arguments and asks the view model to run the next auth action. Provider results return through
 * paymentResultCallback, which either starts another round or ends the flow with success or an
 * error. Ending the flow clears the arguments so a later event can start a new one.
 */
package com.weltatia.sp_reservations.secure3d

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.stripe.android.PaymentIntentResult
import com.stripe.android.model.StripeIntent
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.utils.getWebActivityIntent
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.superreservations.log.logDebug
import java.lang.ref.WeakReference

/**
 * Fragment arguments key holding the transaction id of the 3D Secure flow in progress.
 */
private const val DATA_EXTRAS = "com.weltatia.sp_reservations.fragments.stripe.DATA_EXTRAS"

/**
 * Delegate to handle 3D Secure payment actions.
 */
class PaymentDelegate(listener: IPaymentFragment) {

    /**
     * Starts a flow only for an unhandled event and only while the fragment arguments hold no
     * transaction id, which acts as an in-progress flag. A null transaction id is stored as null
     * and so does not block the next event. When an event carries both a secret token and a URL,
     * both actions start, token first.
     */
    private val process3dSecureObserver = object :
        Observer<SingleEvent<PaymentViewModelDelegate.SecurePaymentsEvent>> {
        override fun onChanged(it: SingleEvent<PaymentViewModelDelegate.SecurePaymentsEvent>) {
            if (!it.isValueWasHandled) {
                // check if we already have 3d flow in progress
                if (fragment?.arguments?.getString(DATA_EXTRAS, null) == null) {
                    fragment?.arguments = bundleOf(
                        DATA_EXTRAS to it.value?.transactionId
                    )

                    it.value?.secretToken?.run {
                        handleNext3dAuthAction(
                            secretToken = this,
                        )
                    }
                    it.value?.url?.run {
                        handleNext3dAuthAction(
                            url = this,
                        )
                    }
                }
            }
        }
    }

    /**
     * Held weakly so the delegate does not keep the fragment alive; fragment and viewModel below
     * read through it and become null once it is cleared or collected.
     */
    private var paymentFragmentLister: WeakReference<IPaymentFragment>? = WeakReference(listener)

    val fragment: Fragment?
        get() = paymentFragmentLister?.get()?.fragment

    val viewModel: IPaymentViewModel?
        get() = paymentFragmentLister?.get()?.viewModel

    private var paymentLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Build the delegate once the fragment's view exists, since viewLifecycleOwner is read here,
     * and while registerForActivityResult is still allowed; a null fragment leaves the launcher
     * null and nothing observed.
     */
    init {
        // Only RESULT_OK counts as success; a cancelled or any other result code reports false to
        // the view model.
        paymentLauncher = fragment?.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            viewModel?.onPaymentResult(result != null && result.resultCode == Activity.RESULT_OK)
        }
        fragment?.viewLifecycleOwner?.let { owner ->
            viewModel?.apply {
                required3d?.observe(owner, process3dSecureObserver)
            }
        }
    }

    fun show3dAuthError(error: String?) {
        paymentFragmentLister?.get()?.show3dAuthError(error)
    }

    fun handleSuccess(extraData: String?) {
        paymentFragmentLister?.get()?.handleSuccess(extraData)
    }

    fun onActivityResult(requestCode: Int, data: Intent?) {
        logDebug(this, "handleConfirm3dAuth(requestCode = $requestCode, data = ${data?.extras?.keySet()?.joinToString()})", )
        handleConfirm3dAuth(requestCode, data)
    }

    private val paymentResultCallback = object : PaymentProvider.PaymentResultCallback {

        // A Stripe intent that still requires action or confirmation and has a client secret
        // starts another round. Anything else finishes the flow, as an error when it needs a new
        // payment method or was cancelled.
        override fun onSuccess(result: Any?) {
            // A null or non-Stripe result, such as onSuccess() called with no argument, skips the
            // status checks and ends as success.
            result?.let { res ->
                if (res is PaymentIntentResult) {
                    res.intent?.let { paymentIntent ->
                        logDebug(this, "Payment status = ${paymentIntent.status}")
                        // A failed or cancelled authentication is reported as an error.
                        if (paymentIntent.status == StripeIntent.Status.RequiresPaymentMethod
                            || paymentIntent.status == StripeIntent.Status.Canceled
                        ) {
                            onError(Exception())
                            return
                        }
                        // Example: RequiresAction with a client secret starts another round with
                        // that secret, while the same status without a secret falls through and is
                        // treated as success.
                        if (paymentIntent.status == StripeIntent.Status.RequiresAction
                            || paymentIntent.status == StripeIntent.Status.RequiresConfirmation
                        ) {
                            paymentIntent.clientSecret?.let {
                                handleNext3dAuthAction(
                                    secretToken = it
                                )
                                return
                            }
                        }
                    }
                }
            }
            handleArgumentsOnSuccess()
        }

        // Clearing the arguments removes the in-progress flag so a later required3d event can
        // start again.
        override fun onError(e: Exception) {
            showPaymentResultError()
            onPaymentActionEnded()
        }

        // The page's outcome comes back through paymentLauncher to viewModel.onPaymentResult; a
        // null intent launches nothing.
        override fun launchWebActivityIntent(url: String, provider: PaymentProviderType) {
            val intent = provider.getWebActivityIntent(fragment?.context, url)
            intent?.run {
                paymentLauncher?.launch(this)
            }
        }
    }

    /**
     * Handle payment intent actions and trigger callbacks.
     */
    fun handleNext3dAuthAction(secretToken: String? = null, url: String? = null) {
        fragment?.activity?.let { activity ->
            viewModel?.handleNext3dAuthAction(
                activity = activity,
                secretToken = secretToken,
                url = url,
                paymentResultCallback = paymentResultCallback
            )
        }
    }

    fun showPaymentResultError() {
        show3dAuthError(fragment?.getString(R.string.error_wallet_3d_auth_failure))
    }

    private fun handleConfirm3dAuth(
        requestCode: Int,
        data: Intent?,
    ) {
        viewModel?.handleConfirm3dAuth(requestCode, data)
    }

    /**
     * Success is forwarded only when a transaction id was stored, but the arguments are cleared in
     * every case.
     */
    private fun handleArgumentsOnSuccess() {
        fragment?.arguments?.getString(DATA_EXTRAS)?.let { transactionId ->
            handleSuccess(transactionId)
        }
        onPaymentActionEnded()
    }

    private fun onPaymentActionEnded() {
        fragment?.arguments = null
    }

    /**
     * Afterwards fragment and viewModel return null, so every forward to the fragment or view
     * model stops.
     */
    fun clear() {
        paymentFragmentLister?.clear()
        paymentFragmentLister = null
    }
}
