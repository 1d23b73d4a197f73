/*
 * Builds a scan snapshot for a newly created group reservation by passing its id, url and wrapper
 * to verifyReservation, with a follow-up step that adds the scanned shortcode's reservation to
 * that group.
 */
package com.weltatia.sp_reservations.activities.scan

import com.weltatia.sp_reservations.models.ScanSnapshot
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.GroupReservation
import com.weltatia.superreservations.wrapper.GroupReservationWrapper

internal suspend fun ScanViewModel.createGroupReservationSnapshot(
    createGroupResult: Resource<GroupReservation>,
    shortcode: String
): ScanSnapshot {
    val wrapper = GroupReservationWrapper(createGroupResult)
    return verifyReservation(
        shortcode,
        createGroupResult.data?.id,
        createGroupResult.data?.url,
        ReservationType.GROUP_RESERVATION,
        null,
        wrapper,
    ) {
        verifyAddedGroupReservation(it, shortcode)
    }
}
