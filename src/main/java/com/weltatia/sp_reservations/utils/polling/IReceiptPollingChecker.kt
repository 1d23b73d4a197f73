/*
 * Contract for starting a receipt polling window and asking whether it has expired.
 */
package com.weltatia.sp_reservations.utils.polling

interface IReceiptPollingChecker {
    fun start()

    fun isPollingOver(): Boolean
}
