/*
 * Lets payment flows report success or 3D-auth errors to a fragment and reach its view model.
 */
package com.weltatia.sp_reservations.secure3d

import androidx.fragment.app.Fragment

interface IPaymentFragment {
    fun handleSuccess(extraData: String?)
    fun show3dAuthError(error: String?)
    val viewModel: IPaymentViewModel
    val fragment: Fragment
}
