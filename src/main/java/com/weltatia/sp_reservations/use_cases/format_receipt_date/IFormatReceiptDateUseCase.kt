/*
 * The default pattern expects the date and time separated by a literal T.
 */
package com.weltatia.sp_reservations.use_cases.format_receipt_date

interface IFormatReceiptDateUseCase {

    operator fun invoke(dateTime: String, pattern: String = "yyyy-MM-dd'T'HH:mm:ss"): String
}
