/*
 * Contract for creating a reservation; the sobriety flag defaults to null, so callers may pass
 * only a shortcode.
 */
package com.weltatia.sp_reservations.use_cases.create_reservation

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Reservation

interface ICreateReservationUseCase {
    suspend operator fun invoke(shortcode: String?, passedSobrietyTest: Boolean? = null): Resource<Reservation>
}
