/*
 * Turns the entered name, gender and ID number into a profile update request, storing the number
 * as either a Turkish ID or a passport number. submitProfile runs in a coroutine and checks the
 * number with validate before passing the request to the inherited updateProfile. Validation
 * failures and exceptions are reported through inherited event LiveData.
 */
package com.weltatia.sp_reservations.fragments.fleet_specific.turkey.user_information

import com.weltatia.sp_reservations.fragments.settings.base_edit.BaseEditUserProfileViewModel
import com.weltatia.sp_reservations.fragments.settings.base_edit.EditUserProfileUseCases
import com.weltatia.sp_reservations.models.Gender
import com.weltatia.sp_reservations.utils.Const
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.request.UpdateUserProfileRequest
import com.weltatia.superreservations.response.TurkeyExtraInfo
import kotlinx.coroutines.launch

class TurkishUserInformationViewModel(editUserProfileUseCases: EditUserProfileUseCases, internetHandler: InternetHandler) : BaseEditUserProfileViewModel(editUserProfileUseCases, internetHandler) {

    /**
     * Must be set before submitProfile; reading it unset throws, and the catch turns that into a
     * false result.
     */
    lateinit var gender: Gender

    fun submitProfile(
        fullName: String,
        isTurkishId: Boolean,
        idNo: String
    ) {
        launch {
            try {

                // On failure, posts an event carrying 0 and sends no request.
                if(!validate(idNo, isTurkishId)) {
                    _validationError.postValue(SingleEvent(0))
                    return@launch
                }

                val request = UpdateUserProfileRequest(
                    name = fullName,
                    gender = gender.gender,
                    turkishExtraInfo = TurkeyExtraInfo().apply {
                        // Only one field is filled, chosen by the same flag that validate checked.
                        if (isTurkishId) turkishId = idNo
                        else passportId = idNo
                    }
                )

                updateProfile( request )

            } catch (e: Exception) {
                logDebug(this, e.message)
                _updateProfileResultLiveData.postValue(SingleEvent(false))
            }
        }
    }

    /**
     * Expects input[0] as the ID string and input[1] as the Turkish-ID flag; other types throw
     * ClassCastException. A Turkish ID must match TURKISH_ID_NO_LENGTH exactly, while a passport
     * only needs at least PASSPORT_NO_MIN_LENGTH characters.
     */
    override fun validate(vararg input: Any?): Boolean {

        val idNo = input[0] as String

        return with(input[1] as Boolean) {
            if (this) {
                // TR ID
               idNo.length == Const.TURKISH_ID_NO_LENGTH

            } else {
                // Passport
                idNo.length >= Const.PASSPORT_NO_MIN_LENGTH
            }
        }
    }
}
