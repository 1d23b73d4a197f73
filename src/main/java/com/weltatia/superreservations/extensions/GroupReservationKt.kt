package com.weltatia.superreservations.extensions

import com.segment.analytics.Properties
import com.weltatia.superreservations.response.GroupReservation

/**
 * Check if [GroupReservation] status is "pending"
 * */
fun GroupReservation.isPending(): Boolean {
    return status == "pending"
}

/**
 * Check if [GroupReservation] status is "ongoing"
 * */
fun GroupReservation.isOngoing(): Boolean {
    return status == "ongoing"
}

/**
 * Check if [GroupReservation] is pending or ongoing
 * */
fun GroupReservation.isPendingOrOngoing(): Boolean {
    return isPending() || isOngoing()
}

/**
 * Check if [GroupReservation] status is "completed"
 * */
fun GroupReservation.isCompleted(): Boolean {
    return status == "completed"
}

/**
 * Check if [GroupReservation] status is "canceled"
 * */
fun GroupReservation.isCanceled(): Boolean {
    return status == "canceled"
}

/**
 * Check if [GroupReservation] status is "failed"
 * */
fun GroupReservation.isFailed(): Boolean {
    return status == "failed"
}

/**
 * Check if [GroupReservation] is failed or canceled
 * */
fun GroupReservation.isFailedOrCancelled(): Boolean {
    return isFailed() || isCanceled()
}

/**
 * Check if [GroupReservation] status is "unknown"
 * */
fun GroupReservation.isUnknown(): Boolean {
    return status == "unknown"
}

/**
 * Example: reservations a (active) and b (done) with b excluded give "a-active". The result is
 * empty when reservations is null or every one is excluded.
 */
fun GroupReservation.getReservationsWithStatus(excludedReservationsIds: List<String>): String {
    return reservations?.filter { reservation ->
        !excludedReservationsIds.contains(reservation.id)
    }
        ?.joinToString(transform = { "${it.id}-${it.reservationStatus}" })
        .orEmpty()
}

/**
 * Optional keys are left out rather than sent empty.
 */
fun GroupReservation.getPropertiesForStatusEvent(excludedReservationsIds: List<String>): Properties {
    return Properties().apply {
        putValue("group_reservation_id", id)
        putValue("group_reservation_status", status)

        // Lists excluded ids joined with ", ", in the order given.
        if (excludedReservationsIds.isNotEmpty()) {
            putValue("group_filtered_reservation_ids", excludedReservationsIds.joinToString())
        }

        // Omitted when no reservation is left after exclusion.
        getReservationsWithStatus(excludedReservationsIds).takeIf { it.isNotEmpty() }?.let {
            putValue("group_reservations_statuses", it)
        }
    }
}
