/*
 * Hosts the secure-checkout web page and turns its navigation into a payment result for the
 * caller. WebView page callbacks go to PaymentsOSWebViewModel, which reads each URL and emits a
 * state. The activity collects that state to show progress, hide it or finish. Hiding progress
 * also goes through the view model, so the spinner follows one state stream instead of direct
 * calls.
 */
package com.weltatia.sp_reservations.activities.secure3d

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.WebActivity
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class PaymentsOSWebActivity : WebActivity() {

    private val paymentsOSWebViewModel: PaymentsOSWebViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model compares later finished-page URLs against this starting page to decide
        // whether to show progress again.
        paymentsOSWebViewModel.externalUrl = this.externalUrl

        lifecycleScope.launch {
            // Collection stays active from CREATED until destroyed, so a Completed state can still
            // finish the activity while it is stopped.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                paymentsOSWebViewModel.paymentsOSWebState.collect { state ->
                    when (state) {
                        // The base implementation actually hides the progress; the override only updates the state.
                        is PaymentsOSWebViewModel.PaymentsOSWebState.Idle -> super.hideProgress()
                        is PaymentsOSWebViewModel.PaymentsOSWebState.Loading -> showProgress()
                        is PaymentsOSWebViewModel.PaymentsOSWebState.Completed -> onPaymentCompleted(state.paymentSuccess)
                    }
                }
            }
        }
    }

    override fun hideProgress() {
        paymentsOSWebViewModel.hideProgress()
    }

    /**
     * Progress appears at once, and the view model then checks whether this URL already carries
     * the payment result.
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        showProgress()
        paymentsOSWebViewModel.onPageStarted(url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        paymentsOSWebViewModel.onPageFinished(url)
    }

    /**
     * Only success sets RESULT_OK, so on failure the caller gets the default cancelled result, and
     * the screen closes in both cases.
     */
    private fun onPaymentCompleted(paymentSuccess: Boolean) {
        if (paymentSuccess) {
            setResult(RESULT_OK)
        }
        finish()
    }

    companion object {
        /**
         * Builds the launch intent with the checkout URL, the secure-checkout title and a visible
         * toolbar.
         */
        fun getIntent(context: Context, url: String) = Intent(context, PaymentsOSWebActivity::class.java).apply {
            putExtra("com.weltatia.sp_reservations.EXTERNAL_URL", url)
            putExtra("com.weltatia.sp_reservations.SCREEN_TITLE", context.getString(R.string.secure_checkout))
            putExtra("com.weltatia.sp_reservations.HIDE_TOOLBAR", false)
        }
    }
}
