/*
 * Declares a suspending logging step, with an optional group reservation id.
 */
package com.weltatia.sp_reservations.use_cases.log_create_reservation_start

interface ILogCreateReservationStartUseCase {
    suspend operator fun invoke(groupReservationId: String? = null)
}
