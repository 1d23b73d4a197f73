/*
 * Adds the scanned shortcode's reservation to the group whose id and url are read from the given
 * group reservation wrapper.
 */
package com.weltatia.sp_reservations.activities.scan

import com.weltatia.superreservations.response.GroupReservation
import com.weltatia.superreservations.wrapper.ReservationWrapper

internal suspend fun ScanViewModel.verifyAddedGroupReservation(
    wrapper: ReservationWrapper<GroupReservation>,
    shortcode: String
) {
    // Both id and url must be non-null here, because the !! operator throws otherwise.
    val singleReservationId = wrapper.getId()!!
    val singleReservationUrl = wrapper.getUrl()!!

    addReservationToTheGroup(
        groupReservationId = singleReservationId,
        groupReservationUrl = singleReservationUrl,
        shortcode = shortcode
    )
}
