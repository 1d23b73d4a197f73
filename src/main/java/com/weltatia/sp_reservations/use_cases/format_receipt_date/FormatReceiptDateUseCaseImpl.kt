/*
 * Reformats a timestamp string for a receipt. It parses the string as GMT with the given pattern,
 * falling back once to a space-separated pattern, then prints it as month, day and 12-hour time in
 * the device's default zone with US month names.
 */
package com.weltatia.sp_reservations.use_cases.format_receipt_date

import com.weltatia.superreservations.log.logDebug

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class FormatReceiptDateUseCaseImpl : IFormatReceiptDateUseCase {

    override fun invoke(dateTime: String, pattern: String): String {
        val format = SimpleDateFormat(pattern, Locale.US)
        format.timeZone = TimeZone.getTimeZone("GMT")

        lateinit var newDate: Date
        try {
            newDate = format.parse(dateTime)
        } catch (exception: ParseException) {
            logDebug(message = exception.message)
            // Retries with a space-separated pattern, leaving any fractional seconds unparsed;
            // a second failure throws to the caller.
            format.applyPattern("yyyy-MM-dd HH:mm:ss")
            newDate = format.parse(dateTime)
        }
        // Example: 18:05:00 GMT, shown on a device at UTC-5, prints as 01:05 PM after the month
        // and day.
        format.applyPattern("MMM d, hh:mm aa")
        format.timeZone = TimeZone.getDefault()
        return format.format(newDate)
    }
}
