/*
 * Cancels a booking by passing its identifier straight to the repository and returning that
 * Resource unchanged, with no checks or logging of its own.
 */
package com.weltatia.sp_reservations.use_cases.cancel_booking

import com.weltatia.sp_reservations.repositories.any_object.IAnyObjectRepository
import com.weltatia.superreservations.repositories.resources.Resource

class CancelBookingUseCase(private val anyObjectRepository: IAnyObjectRepository) : ICancelBookingUseCase {

    override suspend operator fun invoke(bookingId: String): Resource<Any?> {
        return anyObjectRepository.cancelBooking(bookingId)
    }
}
