/*
 * Checks a name against a character-class regex and, only on success, requests a profile update
 * containing just that name. Otherwise it posts a one-time invalid-name error event.
 */
package com.weltatia.sp_reservations.fragments.settings.name_edit

import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.fragments.settings.base_edit.BaseEditUserProfileViewModel
import com.weltatia.sp_reservations.fragments.settings.base_edit.EditUserProfileUseCases
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.superreservations.request.UpdateUserProfileRequest
import java.util.regex.Pattern

class EditNameViewModel(
    editUserProfileUseCases: EditUserProfileUseCases, internetHandler: InternetHandler
) : BaseEditUserProfileViewModel(editUserProfileUseCases, internetHandler) {

    companion object {
        /**
         * Accepts 1 to 150 characters that are digits, letters of any script, whitespace or
         * hyphens. For example, "Anna-Maria 2" passes, while "O'Brien" (apostrophe) and an empty
         * string fail.
         */
        private const val ALL_ALPHABETS_REGEX = "^[0-9\\p{L}\\s\\-]{1,150}$"
    }

    /**
     * The pattern is compiled on every call, and only the first argument, cast to String, is
     * checked.
     */
    override fun validate(vararg input: Any?): Boolean =
        Pattern.compile(ALL_ALPHABETS_REGEX).matcher(input[0] as String).matches()

    fun updateName(name: String) {
        if (!validate(name)) {
            _validationError.postValue(SingleEvent(R.string.error_invalid_name))
        } else {
            updateProfile(
                UpdateUserProfileRequest(name = name)
            )
        }
    }
}
