/*
 * Suspend check of whether a country code and number form a valid phone number.
 */
package com.weltatia.sp_reservations.use_cases.validate_phone_number

interface IValidatePhoneNumberUseCase {
    suspend operator fun invoke(countryCode: String, phoneNumber: String, locale: String): Boolean
}
