/*
 * Turns the resource URLs loaded by the PayPal web view into a completion state. The state stays
 * Idle until a URL containing the callback path appears, then becomes Completed, which counts as
 * success only when that path is followed by "approval".
 */
package com.weltatia.sp_reservations.activities.secure3d

import com.weltatia.sp_reservations.activities.secure3d.PayPalWebViewModel.PayPalWebState.Completed
import com.weltatia.sp_reservations.activities.secure3d.PayPalWebViewModel.PayPalWebState.Idle
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class PayPalWebViewModel(internetHandler: InternetHandler) : BaseViewModel(internetHandler) {

    sealed class PayPalWebState {
        object Idle: PayPalWebState()
        data class Completed(val approvalSuccess: Boolean): PayPalWebState()
    }

    private val callbackKey = "/payment-token/"
    var externalUrl: String? = null

    private val _paypalWebState: MutableStateFlow<PayPalWebState> = MutableStateFlow(Idle)
    val paypalWebState: StateFlow<PayPalWebState> = _paypalWebState

    fun onLoadResource(url: String?) {
        // Completes once a loaded resource hits the callback path; the approval path marks success
        if (url != null && url.contains(callbackKey).not()) return

        // A null URL gets past the guard and completes as a failure. For example,
        // ".../payment-token/approval" gives true and ".../payment-token/cancel" gives false.
        val hasApproved = url != null && url.contains("${callbackKey}approval")
        // Equal Completed values are not emitted again, so repeated loads of the callback path
        // reach the activity only once.
        _paypalWebState.value = Completed(hasApproved)
    }
}
