/*
 * A suspending contract for the latest reservation; reservationId defaults to null, so callers may
 * leave it out.
 */
package com.weltatia.sp_reservations.use_cases.get_latest_reservation

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Reservation

interface IGetLatestReservationUseCase {

    suspend operator fun invoke(reservationId : String? = null) : Resource<Reservation?>

}
