/*
 * Contract for booking a vehicle by its identifier, giving back a Booking wrapped in Resource.
 */
package com.weltatia.sp_reservations.use_cases.book_scooter

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Booking

interface IBookScooterUseCase {
    suspend operator fun invoke(vehicle: String): Resource<Booking>
}
