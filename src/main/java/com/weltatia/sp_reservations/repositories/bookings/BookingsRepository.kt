/*
 * Books a vehicle for a rider through the vehicles API and wraps the outcome in a Resource using
 * helpers inherited from BaseRepository.
 */
package com.weltatia.sp_reservations.repositories.bookings

import com.weltatia.superreservations.repositories.BaseRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.BookingRequest
import com.weltatia.superreservations.response.Booking
import com.weltatia.superreservations.services.VehiclesApi

class BookingsRepository(val vehiclesApi: VehiclesApi) : IBookingsRepository,
    BaseRepository<Booking>() {
    override suspend fun bookScooter(rider: String, vehicle: String): Resource<Booking> {
        return try {
            val bookingRequest = BookingRequest(rider, vehicle)
            val apiResponse = vehiclesApi.bookScooter(bookingRequest)
            getResourceResult(apiResponse)
        } catch (ex: Exception) {
            // Exceptions from building the request or from the call come back as a failure
            // Resource rather than being thrown.
            getResourceFailure(ex)
        }
    }
}
