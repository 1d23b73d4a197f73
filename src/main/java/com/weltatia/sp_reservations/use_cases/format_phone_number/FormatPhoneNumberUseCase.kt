package com.weltatia.sp_reservations.use_cases.format_phone_number

import android.telephony.PhoneNumberUtils

import com.weltatia.superreservations.log.logDebug

class FormatPhoneNumberUseCase : IFormatPhoneNumberUseCase {

    override suspend fun invoke(phoneNumber: String?, locale: String?): String? {
        // Starts as the input, so any exception, logged and swallowed below, returns the number
        // unformatted.
        var result = phoneNumber
        try {
            // A null result fails the non-null check and falls back to the original number
            val formatted: String = PhoneNumberUtils.formatNumber(phoneNumber, locale)
            result = formatted
        } catch (exception: Exception) {
            logDebug(message = exception.message)
        }
        return result
    }
}
