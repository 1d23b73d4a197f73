/*
 * Measures a single receipt polling window against the wall clock. start() records the first start
 * time and ignores later calls until the window has been seen to expire. isPollingOver() compares
 * elapsed time with POLLING_RECEIPT_THRESHOLD. When the window has passed it clears the start time
 * and reports true once, so the caller must call start() again to open a new window.
 */
package com.weltatia.sp_reservations.utils.polling

import com.weltatia.superreservations.log.logDebug

const val POLLING_RECEIPT_THRESHOLD = 5000L // ms

class ReceiptPollingChecker : IReceiptPollingChecker {

    /**
     * Null means no window is open; in that state isPollingOver() always returns false.
     */
    private var startPollingReceiptTimestamp: Long? = null

    override fun start() {
        if (startPollingReceiptTimestamp == null) {
            startPollingReceiptTimestamp = System.currentTimeMillis()
            logDebug(this@ReceiptPollingChecker, "Receipt polling started")
        }
    }

    override fun isPollingOver(): Boolean {
        return startPollingReceiptTimestamp?.let { startTimestamp ->
            val currentTimestamp = System.currentTimeMillis()
            // Strictly greater: at exactly 5000 ms elapsed the result is still false.
            if (currentTimestamp - startTimestamp > POLLING_RECEIPT_THRESHOLD) {
                // Resetting here makes only the first expired check return true; the next call
                // returns false until start() runs again.
                startPollingReceiptTimestamp = null
                logDebug(this@ReceiptPollingChecker, "Receipt polling is over")
                true
            } else {
                logDebug(this@ReceiptPollingChecker, "Receipt polling still going")
                false
            }
        } ?: false.also {
            logDebug(this@ReceiptPollingChecker, "Receipt polling still going")
        }
    }
}
