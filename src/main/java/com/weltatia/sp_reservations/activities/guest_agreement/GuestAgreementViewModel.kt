/*
 * View model for the guest agreement screen. It forwards phone input and the view-creation step to
 * the publicly exposed validator and uses none of their return values. It also logs an analytics
 * event when the user accepts the agreement.
 */
package com.weltatia.sp_reservations.activities.guest_agreement

import com.segment.analytics.Properties
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.phone_number_validator.IPhoneNumberValidator

class GuestAgreementViewModel(
    private val guestAgreementUseCases: GuestAgreementUseCases,
    val phoneNumberValidator: IPhoneNumberValidator,
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler) {


    fun onPhoneNumberChanged(locale: String? = null, countryCode: String, phoneNumber: String) {
        // With a null locale the validator keeps its existing one. Updating before validate makes
        // a new locale apply to this same check.
        locale?.let { phoneNumberValidator.updateLocale(it) }
        phoneNumberValidator.validate(countryCode, phoneNumber)
    }

    fun onCreateView() {
        phoneNumberValidator.getCountryCodes()
    }

    fun onAgreeButtonClick(reservationID: String?) {
        guestAgreementUseCases.logAnalyticsEventUseCase("click_group_guest_agreement_acceptance",
            Properties().apply {
                // The reservation id is added only when present, so a null id still sends the
                // event with no properties.
                reservationID?.let { putValue("group_reservation_id", it) }
            })
    }
}
