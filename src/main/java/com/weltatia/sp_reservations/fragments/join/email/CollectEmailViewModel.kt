/*
 * Checks an email address and, when it matches, sends it together with the marketing consent flag
 * as a profile update through the inherited update path. A failed match instead posts a one-time
 * error event and sends nothing. The class also passes a login-flow flag straight to preferences.
 */
package com.weltatia.sp_reservations.fragments.join.email

import androidx.core.util.PatternsCompat
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.fragments.settings.base_edit.BaseEditUserProfileViewModel
import com.weltatia.sp_reservations.fragments.settings.base_edit.EditUserProfileUseCases
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.superreservations.request.UpdateUserProfileRequest

class CollectEmailViewModel(
    editUserProfileUseCases: EditUserProfileUseCases,
    val prefsHelper : PreferencesHelper,
    internetHandler: InternetHandler
) : BaseEditUserProfileViewModel(editUserProfileUseCases, internetHandler) {

    override fun validate(vararg input: Any?): Boolean {
        // Only the first argument is checked, and it is cast to String, so a missing or non-String
        // argument throws instead of returning false.
        return PatternsCompat.EMAIL_ADDRESS.matcher(input[0] as String).matches()
    }

    fun submitEmail(email: String, consent: Boolean) {
        if (!validate(email)){
            // postValue may be called off the main thread; the event carries a string resource id,
            // and returning here skips the update.
            _validationError.postValue(SingleEvent(R.string.error_invalid_email))
            return
        }
        updateProfile(
            UpdateUserProfileRequest(
                email = email,
                isMarketingEmailAccepted = consent
            )
        )
    }

    fun setLoginFlowNotFinished(loginFlowNotFinished: Boolean) {
        prefsHelper.setLoginFlowNotFinished(loginFlowNotFinished)
    }
}
