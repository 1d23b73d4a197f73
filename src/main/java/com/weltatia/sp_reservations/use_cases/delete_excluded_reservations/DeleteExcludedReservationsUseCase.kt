/*
 * A single suspend call that delegates straight to the injected repository's clearTable, adding no
 * checks, return value or error handling.
 */
package com.weltatia.sp_reservations.use_cases.delete_excluded_reservations

import com.weltatia.sp_reservations.repositories.excluded_reservation_messages.IExcludedGroupRideReservationsRepository

class DeleteExcludedReservationsUseCase(
    private val excludedReservationRepository: IExcludedGroupRideReservationsRepository
) : IDeleteExcludedReservationsUseCase {

    override suspend operator fun invoke() {
        excludedReservationRepository.clearTable()
    }
}
