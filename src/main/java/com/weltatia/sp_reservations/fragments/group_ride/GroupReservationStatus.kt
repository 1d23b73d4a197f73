/*
 * Stages of a whole group ride; ENDING_CHILD_RESERVATION covers the screen with a loader.
 */
package com.weltatia.sp_reservations.fragments.group_ride

enum class GroupReservationStatus {
    UNKNOWN,
    ONGOING,
    PENDING,
    ENDING_CHILD_RESERVATION,
    CHILD_RESERVATION_ENDED,
    ALL_CHILDREN_RESERVATIONS_ENDED
}
