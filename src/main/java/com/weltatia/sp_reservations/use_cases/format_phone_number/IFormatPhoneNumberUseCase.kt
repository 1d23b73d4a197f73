/*
 * Contract for formatting a phone number for a locale, nullable in and out.
 */
package com.weltatia.sp_reservations.use_cases.format_phone_number

interface IFormatPhoneNumberUseCase {

    suspend operator fun invoke(phoneNumber: String?, locale: String?): String?
}
