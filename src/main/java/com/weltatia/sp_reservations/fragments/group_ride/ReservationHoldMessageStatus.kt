/*
 * Lists the states a reservation hold message can be in.
 */
package com.weltatia.sp_reservations.fragments.group_ride

enum class ReservationHoldMessageStatus {
    TO_CHECK_PAST_SHOWS,
    NOT_SHOWN,
    VISIBLE,
    SHOWN
}
