/*
 * WalletViewModel gives the wallet screen the connection and error handling of BaseViewModel and
 * passes every payment call straight to the shared PaymentProviderViewModelDelegate, which holds
 * the payment state, so this class stores no payment data of its own.
 */
package com.weltatia.sp_reservations.activities.wallet

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.weltatia.sp_reservations.activities.secure3d.IPaymentProviderViewModel
import com.weltatia.sp_reservations.activities.secure3d.PaymentProviderViewModelDelegate
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.secure3d.PaymentProvider
import com.weltatia.sp_reservations.utils.InternetHandler
import kotlinx.coroutines.flow.StateFlow

class WalletViewModel(
    val paymentProviderViewModel: PaymentProviderViewModelDelegate,
    internetHandler: InternetHandler
): BaseViewModel(internetHandler), IPaymentProviderViewModel {

    /**
     * A getter rather than a stored field, so each read returns the delegate's current StateFlow
     * instead of a copy taken at construction.
     */
    override val paymentState: StateFlow<PaymentProviderViewModelDelegate.PaymentState>
        get() = paymentProviderViewModel.paymentState

    override fun paymentProviderQualifier(): String {
        return paymentProviderViewModel.paymentProviderQualifier()
    }

    override fun onPaymentResult(success: Boolean) {
        paymentProviderViewModel.onPaymentResult(success)
    }

    /**
     * The request code and result Intent from the 3D authentication screen are passed on
     * unchanged, so the delegate decides which results belong to it.
     */
    override fun handleConfirm3dAuth(requestCode: Int, data: Intent?) {
        paymentProviderViewModel.handleConfirm3dAuth(requestCode, data)
    }

    override fun handleNextActionForPayment(
        activity: AppCompatActivity,
        securePaymentInfo: String,
        paymentResultCallback: PaymentProvider.PaymentResultCallback
    ) {
        paymentProviderViewModel.handleNextActionForPayment(activity, securePaymentInfo, paymentResultCallback)
    }
}
