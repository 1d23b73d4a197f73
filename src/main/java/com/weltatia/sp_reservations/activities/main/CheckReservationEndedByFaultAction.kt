/*
 * Waits the given delay inside the calling coroutine, then clears the model's ended-by-fault value
 * by setting it to null.
 */
package com.weltatia.sp_reservations.activities.main

import kotlinx.coroutines.delay

class CheckReservationEndedByFaultAction(
    private val delayMillis: Long,
    private val model: MainViewModel
) {
    suspend operator fun invoke() {
        delay(delayMillis)
        model._reservationEndedByFault.value = null
    }
}
