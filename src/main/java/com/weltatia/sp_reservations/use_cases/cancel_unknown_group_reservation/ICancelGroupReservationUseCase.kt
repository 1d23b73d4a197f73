/*
 * Contract for cancelling a group reservation by id, callable as a function through invoke.
 */
package com.weltatia.sp_reservations.use_cases.cancel_unknown_group_reservation

import com.weltatia.superreservations.repositories.resources.Resource

interface ICancelGroupReservationUseCase {

    suspend operator fun invoke(groupReservationId: String): Resource<Any>

}
