/*
 * Defines a view model that writes the login-flow-not-finished flag through to PreferencesHelper
 * and hands the InternetHandler to BaseViewModel.
 */
package com.weltatia.sp_reservations.fragments.fleet_specific.turkey.specific_policies

import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.PreferencesHelper

class SpecificPoliciesViewModel(
    val prefsHelper: PreferencesHelper,
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler) {
    /**
     * No copy of the flag is kept here, so anything reading it must go through prefsHelper.
     */
    fun setLoginFlowNotFinished(loginFlowNotFinished: Boolean) {
        prefsHelper.setLoginFlowNotFinished(loginFlowNotFinished)
    }
}
