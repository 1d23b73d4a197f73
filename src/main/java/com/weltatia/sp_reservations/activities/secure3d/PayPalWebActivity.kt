/*
 * Shows a PayPal checkout page in a WebActivity and finishes once the view model reports
 * completion. Every resource URL the web view loads is forwarded to the view model, and the
 * activity collects the resulting state. The result is RESULT_OK only when approval succeeded.
 */
package com.weltatia.sp_reservations.activities.secure3d

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView

import androidx.lifecycle.lifecycleScope

import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.WebActivity
import com.weltatia.sp_reservations.activities.secure3d.PayPalWebViewModel.PayPalWebState.Completed
import com.weltatia.sp_reservations.activities.secure3d.PayPalWebViewModel.PayPalWebState.Idle

import org.koin.android.ext.android.inject

internal class PayPalWebActivity : WebActivity() {

    private val paypalWebViewModel: PayPalWebViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model keeps the URL that WebActivity holds.
        paypalWebViewModel.externalUrl = externalUrl

        // Collection waits until the lifecycle is at least CREATED. The StateFlow first delivers
        // Idle, which hides the progress indicator.
        lifecycleScope.launchWhenCreated {
            paypalWebViewModel.paypalWebState.collect {
                when(it) {
                    is Idle -> super.hideProgress()
                    is Completed -> onApprovalCompleted(it.approvalSuccess)
                }
            }
        }
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view, url)
        paypalWebViewModel.onLoadResource(url)
    }

    private fun onApprovalCompleted(approvalSuccess: Boolean) {
        if (approvalSuccess) {
            // Without approval no result is set, so the caller receives the default
            // RESULT_CANCELED.
            setResult(Activity.RESULT_OK)
        }
        finish()
    }

    companion object {
        fun getIntent(context: Context, url: String): Intent {

            // The title comes from resources and the toolbar is left visible.
            return Intent(context, PayPalWebActivity::class.java).apply {
                putExtra("com.weltatia.sp_reservations.EXTERNAL_URL", url)
                putExtra("com.weltatia.sp_reservations.SCREEN_TITLE", context.getString(R.string.secure_checkout))
                putExtra("com.weltatia.sp_reservations.HIDE_TOOLBAR", false)
            }
        }
    }
}
