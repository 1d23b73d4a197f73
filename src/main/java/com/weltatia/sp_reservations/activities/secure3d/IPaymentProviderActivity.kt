package com.weltatia.sp_reservations.activities.secure3d

import androidx.appcompat.app.AppCompatActivity

/**
 * Declares a template for implementing the SuperReservations' payment provider logic
 */
interface IPaymentProviderActivity {

    /**
     * The activity hosting the client's logic
     */
    val activity: AppCompatActivity

    /**
     * The view model handling the payment logic
     */
    val paymentProviderViewModel: IPaymentProviderViewModel

    /**
     * Called to initiate a Secure3D payment retrieved from the backend.
     *
     * @param paymentMethodId ID of the payment method used by the client
     * @param secretToken Secret token used by the payment provider for
     * starting a Secure 3D transaction
     * @param url The check-out URL for the Secure 3D transaction
     */
    fun onSecure3DPayment(paymentMethodId: String, secretToken: String?, url: String?)

    /**
     * Called when a Secure 3D transaction succeeded.
     *
     * @param extraData Extra data passed along with the success
     */
    fun handleSuccess(extraData: String?)

    /**
     * Called when a Secure3D error occur
     *
     * @param error Error message to show to user
     */
    fun show3dAuthError(error: String)
}
