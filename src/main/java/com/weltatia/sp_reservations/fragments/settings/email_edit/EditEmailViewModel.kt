/*
 * Checks an email against the Android email-address pattern and, only if it matches, sends one
 * profile update carrying both the email and the marketing-consent flag. A failed check posts a
 * one-time invalid-email error event instead. Consent-only changes skip validation entirely.
 */
package com.weltatia.sp_reservations.fragments.settings.email_edit

import androidx.core.util.PatternsCompat
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.fragments.settings.base_edit.BaseEditUserProfileViewModel
import com.weltatia.sp_reservations.fragments.settings.base_edit.EditUserProfileUseCases
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.superreservations.request.UpdateUserProfileRequest

/**
 * View model for email edit screen
 */
class EditEmailViewModel(
    editUserProfileUseCases: EditUserProfileUseCases, internetHandler: InternetHandler
) : BaseEditUserProfileViewModel(editUserProfileUseCases, internetHandler) {

    override fun validate(vararg input: Any?): Boolean =
        PatternsCompat.EMAIL_ADDRESS.matcher(input[0] as String).matches()

    fun updateEmail(email: String, isAcceptedEmailConsent : Boolean) {
        if (!validate(email)) {
            _validationError.postValue(SingleEvent(R.string.error_invalid_email))
        } else {
            updateProfile(
                UpdateUserProfileRequest(email = email, isMarketingEmailAccepted = isAcceptedEmailConsent)
            )
        }
    }

    fun updateEmailConsent(isAccepted: Boolean) {
        // Passes false as the second argument, whereas updateEmail relies on the base class
        // default.
        updateProfile(
            UpdateUserProfileRequest(isMarketingEmailAccepted = isAccepted),
            false
        )
    }
}
