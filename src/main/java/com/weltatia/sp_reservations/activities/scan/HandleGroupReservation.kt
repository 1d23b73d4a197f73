/*
 * Decides what to do with a fetched group reservation after a scan: a pending or ongoing group
 * gets the scanned reservation added to it, while a completed, failed, cancelled or unknown group
 * leads to creating a new group reservation.
 */
package com.weltatia.sp_reservations.activities.scan

import com.weltatia.superreservations.extensions.isCompleted
import com.weltatia.superreservations.extensions.isFailedOrCancelled
import com.weltatia.superreservations.extensions.isPendingOrOngoing
import com.weltatia.superreservations.extensions.isUnknown
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.GroupReservation

internal suspend fun ScanViewModel.handleGroupReservation(
    resource: Resource<GroupReservation>,
    reservationId: String,
    shortcode: String
) {
    // Returns without doing anything when the resource holds no data.
    val groupReservation = resource.data ?: return

    if (groupReservation.isPendingOrOngoing()) {
        val groupReservationUrl = groupReservation.url
        // Adding to the group needs its url, so a missing url is reported as a failure against
        // reservationId and handling stops.
        if (groupReservationUrl == null) {
            onReservationFailed(
                message = "group reservation url is null",
                reservationId = reservationId
            )
            return
        }

        val result = addReservationToTheGroup(
            groupReservationId = reservationId,
            groupReservationUrl = groupReservationUrl,
            shortcode = shortcode,
            guestPhoneNumber = guestPhoneNumber
        )

        // A null result from addReservationToTheGroup is reported with the same message as a
        // missing url.
        if (result == null) {
            onReservationFailed(
                message = "group reservation url is null",
                reservationId = reservationId
            )
        }
    } else if (
        groupReservation.isCompleted() ||
        groupReservation.isFailedOrCancelled() ||
        groupReservation.isUnknown()
    ) {
        createGroupReservation(shortcode)
    }
}
