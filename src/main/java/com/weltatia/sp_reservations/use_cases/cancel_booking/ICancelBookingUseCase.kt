/*
 * Contract for cancelling a booking by identifier, returning a Resource with untyped data.
 */
package com.weltatia.sp_reservations.use_cases.cancel_booking

import com.weltatia.superreservations.repositories.resources.Resource

interface ICancelBookingUseCase {
    suspend operator fun invoke(bookingId: String): Resource<Any?>
}
