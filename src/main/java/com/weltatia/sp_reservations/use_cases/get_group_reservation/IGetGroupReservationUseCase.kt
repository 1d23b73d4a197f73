/*
 * Contract for loading one group reservation by id. showMessages has no default value, so every
 * caller must pass it.
 */
package com.weltatia.sp_reservations.use_cases.get_group_reservation

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.GroupReservation

interface IGetGroupReservationUseCase {

    suspend operator fun invoke(
        reservationId: String,
        showMessages: Boolean
    ): Resource<GroupReservation>
}
