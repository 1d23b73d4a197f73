package com.weltatia.sp_reservations.fragments.settings.email_check

import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler

/**
 * Takes InternetHandler only to pass it on to BaseViewModel.
 */
class CheckEmailViewModel(
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler) {

    /**
     * Resending the verification email is not implemented yet.
     */
    fun resendEmail() {

    }
}
