/*
 * Cancels a group reservation by its id by passing the id straight to the any-object repository
 * and returning that repository's Resource result unchanged.
 */
package com.weltatia.sp_reservations.use_cases.cancel_unknown_group_reservation

import com.weltatia.sp_reservations.repositories.any_object.IAnyObjectRepository
import com.weltatia.superreservations.repositories.resources.Resource

class CancelGroupReservationUseCase(
    private val anyObjectRepository: IAnyObjectRepository,
) : ICancelGroupReservationUseCase {

    override suspend fun invoke(groupReservationId: String): Resource<Any> = anyObjectRepository.cancelUnknownGroupReservation(groupReservationId)

}
