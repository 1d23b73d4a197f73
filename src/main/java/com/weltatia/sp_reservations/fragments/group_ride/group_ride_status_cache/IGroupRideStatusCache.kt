/*
 * Defines how a group reservation's status is recorded and how the last status recorded for the
 * same id is read back.
 */
package com.weltatia.sp_reservations.fragments.group_ride.group_ride_status_cache

import com.weltatia.superreservations.response.GroupReservation

interface IGroupRideStatusCache {

    fun updateGroupRideStatus(groupReservation: GroupReservation)

    fun getLastGroupRideStatus(groupReservation: GroupReservation): String?

}
