/*
 * Pairs a finished group reservation with its receipt, which may be null.
 */
package com.weltatia.sp_reservations.fragments.group_ride

import com.weltatia.superreservations.response.GroupReservation
import com.weltatia.superreservations.response.Receipt

data class EndedGroupRide(
    val groupReceipt: Receipt?,
    val groupReservation: GroupReservation,
)
