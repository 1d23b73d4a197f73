/*
 * Keeps the latest status seen for each group reservation id in an in-memory map, so a later
 * reservation can be compared with the status last recorded for the same id.
 */
package com.weltatia.sp_reservations.fragments.group_ride.group_ride_status_cache

import com.weltatia.superreservations.response.GroupReservation

class GroupRideStatusCache : IGroupRideStatusCache {

    private val groupRideStatusCache = mutableMapOf<String, String>()

    override fun updateGroupRideStatus(groupReservation: GroupReservation) {
        // A reservation with no id or no status is ignored, and any earlier entry for that id
        // stays as it was.
        val id = groupReservation.id ?: return
        val lastStatus = groupReservation.status ?: return
        groupRideStatusCache[id] = lastStatus
    }

    override fun getLastGroupRideStatus(groupReservation: GroupReservation): String? {
        // Returns null when the id is null or no status has been recorded for it.
        return groupReservation.id?.let { groupRideStatusCache[it] }
    }
}
