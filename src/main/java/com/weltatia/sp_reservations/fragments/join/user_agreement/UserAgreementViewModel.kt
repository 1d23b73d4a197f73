/*
 * View model for the user agreement screen that forwards the login-flow flag to PreferencesHelper
 * and hands InternetHandler up to BaseViewModel.
 */
package com.weltatia.sp_reservations.fragments.join.user_agreement

import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.PreferencesHelper

class UserAgreementViewModel(
    val preferencesHelper: PreferencesHelper,
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler) {

    /**
     * Writes straight through to preferences with no checks or transformation.
     */
    fun setLoginFlowNotFinished(loginFlowNotFinished: Boolean) {
        preferencesHelper.setLoginFlowNotFinished(loginFlowNotFinished)
    }
}
