/*
 * Checks a phone number with libphonenumber. It joins the country code and the number, parses them
 * with locale as the default region, and tests whether the result is valid. A parse failure is
 * logged at debug level and returns false.
 */
package com.weltatia.sp_reservations.use_cases.validate_phone_number

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import com.weltatia.superreservations.log.logDebug

class ValidatePhoneNumberUseCase() : IValidatePhoneNumberUseCase {

    override suspend operator fun invoke(countryCode: String, phoneNumber: String, locale: String): Boolean {
        return try {
            val phoneNumberUtil = PhoneNumberUtil.getInstance()
            val parsedNumber: PhoneNumber = phoneNumberUtil.parse(countryCode + phoneNumber, locale)
            phoneNumberUtil.isValidNumber(parsedNumber)
        } catch (e: NumberParseException) {
            logDebug(this, e.message)
            false
        }
    }

}
