/*
 * Sets out what a payment view model must offer: a payment state flow, handling of the 3D auth
 * result, the payment result and the provider's next action, and a qualifier string.
 */
package com.weltatia.sp_reservations.activities.secure3d

import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import com.weltatia.sp_reservations.secure3d.PaymentProvider

import kotlinx.coroutines.flow.StateFlow

/**
 * Declares a template for implementing the SuperReservations' payment provider logic
 */
interface IPaymentProviderViewModel {

    val paymentState: StateFlow<PaymentProviderViewModelDelegate.PaymentState>

    fun handleConfirm3dAuth(requestCode: Int, data: Intent?)

    fun onPaymentResult(success: Boolean)

    /**
     * The outcome is reported through the callback, not as a return value.
     */
    fun handleNextActionForPayment(activity: AppCompatActivity, securePaymentInfo: String, paymentResultCallback: PaymentProvider.PaymentResultCallback)

    fun paymentProviderQualifier(): String
}
