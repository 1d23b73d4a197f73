/*
 * Drives the 3DS step of a payment for an activity, which it reaches only through a weakly held
 * listener. A coroutine collects the view model's payment state, and each Secure3D state stores
 * the payment method id on the activity intent and starts the next authentication action. Results
 * come back through paymentResultCallback or the registered launcher, and end either in the
 * listener's success handler or in its 3DS error message. The intent extras are the shared state:
 * the 3DS token stops the same action from running twice, and both extras are removed once the
 * flow finishes.
 */
package com.weltatia.sp_reservations.activities.secure3d

import android.app.Activity.RESULT_OK
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.stripe.android.PaymentIntentResult
import com.stripe.android.model.StripeIntent
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.secure3d.PaymentProvider
import com.weltatia.sp_reservations.secure3d.PaymentProviderType
import com.weltatia.sp_reservations.utils.getWebActivityIntent
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * Used to handle paymentState flow from IPaymentProviderViewModel.
 * Triggered to open up payment process once an activity is initialised with payment data provided.
 * If 3DS action is required, the 3DS token is stored in the activity intent. After 3DS confirmation
 * it's removed from activity intent.
 */
class PaymentProviderDelegate(listener: IPaymentProviderActivity) {

    /**
     * Held weakly, so once the listener is collected or clear() runs, activity and viewModel
     * return null and every method here does nothing.
     */
    var paymentProviderActivityListener: WeakReference<IPaymentProviderActivity>? =
        WeakReference(listener)

    /**
     * Registered while the delegate is built; AndroidX requires this before the activity reaches
     * STARTED. The result becomes one flag: true only for RESULT_OK.
     */
    private var paymentLauncher = activity?.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        viewModel?.onPaymentResult(
            it?.resultCode == RESULT_OK
        )
    }

    val activity: AppCompatActivity?
        get() = paymentProviderActivityListener?.get()?.activity

    val viewModel: IPaymentProviderViewModel?
        get() = paymentProviderActivityListener?.get()?.paymentProviderViewModel

    init {
        activity?.lifecycleScope?.launch { initStateFlow() }
    }

    private suspend fun initStateFlow() {
        val activity = activity ?: return
        // Collection starts each time the activity reaches CREATED and is cancelled when it drops
        // below that state.
        activity.repeatOnLifecycle(Lifecycle.State.CREATED) {
            val viewModel = viewModel ?: return@repeatOnLifecycle
            val paymentState = viewModel.paymentState
            // Only Secure3D states are acted on; all other states are ignored here.
            paymentState.collect { state ->
                if (state is PaymentProviderViewModelDelegate.PaymentState.Secure3D) {
                    onSecure3DPayment(
                        paymentMethodId = state.paymentMethodId,
                        secretToken = state.secretToken,
                        url = state.url
                    )
                }
            }
        }
    }

    fun onSecure3DPayment(paymentMethodId: String, secretToken: String?, url: String?) {
        // Kept on the intent so on3dAuthActionSuccess can read it back after authentication.
        activity?.intent?.putExtra(
            EXTRAS_PAYMENT_METHOD_ID,
            paymentMethodId
        )
        handleNext3dAuthAction(secretToken, url)
    }

    fun onActivityResult(requestCode: Int, data: Intent?) {
        viewModel?.handleConfirm3dAuth(requestCode, data)
        // Dropping the token lets a later action with the same token run again instead of counting
        // as done.
        activity?.intent?.removeExtra(EXTRAS_3DS_TOKEN)
    }

    fun handleNext3dAuthAction(secretToken: String? = null, url: String? = null) {
        // The secret token takes precedence; for example, a null token with url "u" uses "u", and
        // if both are null nothing happens.
        val token = secretToken ?: url ?: return
        val activity = activity ?: return

        // A token equal to the stored one means that action was already started, so it is treated
        // as completed instead of being started again.
        if (activity.intent.getStringExtra(EXTRAS_3DS_TOKEN) != token) {
            activity.intent?.putExtra(EXTRAS_3DS_TOKEN, token)
            viewModel?.handleNextActionForPayment(
                activity = activity,
                securePaymentInfo = token,
                paymentResultCallback = paymentResultCallback
            )
        } else {
            on3dAuthActionSuccess()
        }
    }

    private fun on3dAuthActionSuccess() {
        val paymentProviderActivity = paymentProviderActivityListener?.get()
        if (paymentProviderActivity != null) {
            val paymentMethodId =
                activity?.intent?.getStringExtra(EXTRAS_PAYMENT_METHOD_ID)
            // The stored id may be null if no Secure3D state set it.
            paymentProviderActivity.handleSuccess(paymentMethodId)
        }
        // Removes the token and payment method id extras.
        activity?.intent?.removeExtra(EXTRAS_3DS_TOKEN)
        activity?.intent?.removeExtra(EXTRAS_PAYMENT_METHOD_ID)
    }

    private val paymentResultCallback = object : PaymentProvider.PaymentResultCallback {
        override fun onSuccess(result: Any?) {
            // A result that is not a PaymentIntentResult, or has no intent, falls through to
            // success below.
            val paymentResult = result as? PaymentIntentResult
            val paymentIntent = paymentResult?.intent
            if (paymentIntent != null) {
                val status = paymentIntent.status
                if (status == StripeIntent.Status.RequiresAction ||
                    status == StripeIntent.Status.RequiresConfirmation
                ) {
                    // A result that needs further action loops back with the intent's client
                    // secret; if it equals the stored token, this counts as success. The !! throws
                    // if the secret is null.
                    handleNext3dAuthAction(paymentIntent.clientSecret!!)
                } else if (status == StripeIntent.Status.RequiresPaymentMethod ||
                    status == StripeIntent.Status.Canceled
                ) {
                    // A failed or cancelled authentication is reported as an error.
                    onError(Exception())
                } else {
                    on3dAuthActionSuccess()
                }
            } else {
                on3dAuthActionSuccess()
            }
        }

        override fun onError(e: Exception) {
            // The error is dropped when the activity or listener is gone.
            val activity = activity ?: return
            val listener = paymentProviderActivityListener?.get() ?: return
            val errorMessage = activity.getString(R.string.error_wallet_3d_auth_failure)

            listener.show3dAuthError(errorMessage)
        }

        override fun launchWebActivityIntent(url: String, provider: PaymentProviderType) {
            val intent = provider.getWebActivityIntent(
                context = activity,
                url = url
            )
            // If no intent is built for the provider, nothing is launched.
            intent?.let { paymentLauncher?.launch(it) }
        }
    }

    fun clear() {
        paymentProviderActivityListener?.clear()
        paymentProviderActivityListener = null
    }
}
