/*
 * Adds polling-error fields to analytics Properties in place and returns the same object; a null
 * errorDetails is skipped.
 */
package com.weltatia.superreservations.extensions

import com.segment.analytics.Properties

fun Properties.toPollingErrorEvent(
    reservationID: String,
    endpoint: String,
    errorDetails: String?
): Properties {
    putValue("reservation_id", reservationID)
    putValue("endpoint", endpoint)
    errorDetails?.let {
        putValue("error_details", it)
    }
    return this
}
