/*
 * Defines the view-model side of payments. It exposes 3D-secure requests and transaction failures
 * as LiveData of SingleEvent. It accepts the next 3D-auth step, confirmation results and
 * payment-method changes.
 */
package com.weltatia.sp_reservations.secure3d

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.lifecycle.LiveData
import com.weltatia.sp_reservations.utils.ui.SingleEvent

interface IPaymentViewModel {
    val required3d: LiveData<SingleEvent<PaymentViewModelDelegate.SecurePaymentsEvent>>
    fun handleNext3dAuthAction(
        activity: ComponentActivity,
        secretToken: String?,
        url: String?,
        paymentResultCallback: PaymentProvider.PaymentResultCallback
    )

    fun onPaymentResult(success: Boolean)
    fun handleConfirm3dAuth(requestCode: Int, data: Intent?)

    /**
     * provider defaults to null, so callers may omit it.
     */
    fun onPaymentMethodChanged(provider: String? = null)
    fun fetchTransaction()
    val transactionFailureLiveData: LiveData<SingleEvent<String>>
}
