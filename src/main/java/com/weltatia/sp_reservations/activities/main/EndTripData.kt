/*
 * Immutable holder that groups a wrapped reservation, its reservation type and a finish-request
 * flag.
 */
package com.weltatia.sp_reservations.activities.main

import com.weltatia.sp_reservations.activities.scan.ReservationType
import com.weltatia.superreservations.wrapper.ReservationWrapper

/**
 * As a data class, equals and copy use all three fields.
 */
data class EndTripData(
    val reservationWrapper: ReservationWrapper<*>,
    val reservationType: ReservationType,
    val isFinishRequestNeeded: Boolean
)
