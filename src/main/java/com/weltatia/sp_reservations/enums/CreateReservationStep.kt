package com.weltatia.sp_reservations.enums

/**
 * Enum used to know which step of the Creating Reservation process is taking place
 */
enum class CreateReservationStep {
    /**
     * Creation of just a Single Reservation
     */
    CREATE_SINGLE_RESERVATION,

    /**
     * Creation of a Multi-Reservation structure to book more than one item
     */
    ADD_RESERVATION_TO_GROUP
}
