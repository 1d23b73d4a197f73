/*
 * Declares adding a reservation to a group from a vehicle shortcode, the group's URL and optional
 * id, an optional guest phone number and an optional sobriety test result.
 */
package com.weltatia.sp_reservations.use_cases.add_reservation_to_group

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Reservation

interface IAddReservationToGroupUseCase {
    suspend operator fun invoke(
        shortcode: String,
        groupReservationId: String?,
        groupReservationUrl: String,
        guestPhoneNumber: String?,
        passedSobrietyTest: Boolean?
    ): Resource<Reservation>
}
