/*
 * Turns WebView page URLs into a progress-or-result state for the secure checkout screen. A null
 * URL or one containing "&status=" ends the flow as Completed. The payment succeeds only when that
 * marker is followed by "Succeed". Other finished pages may switch the state back to Loading.
 */
package com.weltatia.sp_reservations.activities.secure3d

import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class PaymentsOSWebViewModel(internetHandler: InternetHandler) : BaseViewModel(internetHandler) {

    /**
     * Set by the first ordinary finished page, which never triggers Loading.
     */
    private var firstUrlCheckSkipped = false
    private val status = "&status="

    sealed class PaymentsOSWebState {
        object Idle : PaymentsOSWebState()
        object Loading : PaymentsOSWebState()
        data class Completed(val paymentSuccess: Boolean) : PaymentsOSWebState()
    }

    var externalUrl : String? = null

    private val _paymentsOSWebState = MutableStateFlow<PaymentsOSWebState>(PaymentsOSWebState.Loading)
    val paymentsOSWebState: StateFlow<PaymentsOSWebState> = _paymentsOSWebState

    fun hideProgress() {
        _paymentsOSWebState.value = PaymentsOSWebState.Idle
    }

    fun onPageFinished(url: String?) {
        if (url == null || url.contains(status)) {
            notifyPaymentCompleted(url)
        } else {
            checkUrlForProgress(url)
        }
    }

    private fun checkUrlForProgress(url: String) {
        // The first finished page is skipped. A later finished page with a different URL and no
        // marker sets Loading again.
        if (!firstUrlCheckSkipped) {
            firstUrlCheckSkipped = true
        } else if (url != externalUrl && !url.contains(status)) {
            _paymentsOSWebState.value = PaymentsOSWebState.Loading
        }
    }

    fun onPageStarted(url: String?) {
        if (url == null || url.contains(status)) {
            notifyPaymentCompleted(url)
        }
    }

    private fun notifyPaymentCompleted(url: String?) {
        // For example, "...&status=Succeed" gives Completed(true), while any other status value or
        // a null URL gives Completed(false).
        _paymentsOSWebState.value = PaymentsOSWebState.Completed(url != null && url.contains("$status" + "Succeed"))
    }
}
