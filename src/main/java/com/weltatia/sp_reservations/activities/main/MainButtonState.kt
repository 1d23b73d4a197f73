/*
 * Lists the mutually exclusive states the button can show; the sealed hierarchy lets a `when` over
 * it be exhaustive, and the singleton objects compare by identity while AgeVerificationRequired
 * compares by its level.
 */
package com.weltatia.sp_reservations.activities.main

import com.weltatia.sp_reservations.models.IxrerexLevel

/**
 * Only AgeVerificationRequired carries data, the IxrerexLevel it requires.
 */
sealed class MainButtonState {
    object ScanAllowed : MainButtonState()
    object Logout : MainButtonState()
    data class AgeVerificationRequired(val ixrerexLevel: IxrerexLevel) : MainButtonState()
    object PaymentMethodRequired : MainButtonState()
    object TripInProgress : MainButtonState()
}
