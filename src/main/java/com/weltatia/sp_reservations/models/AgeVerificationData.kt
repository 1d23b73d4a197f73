package com.weltatia.sp_reservations.models

import com.weltatia.superreservations.response.Fleet

/**
 * Pairs the Ixrerex level a fleet requires with that fleet.
 */
data class AgeVerificationData(
    val requiredIxrerexLevel: IxrerexLevel,
    val fleet: Fleet
)
