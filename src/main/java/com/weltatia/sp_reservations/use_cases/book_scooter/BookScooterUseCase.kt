/*
 * Books a scooter for the cached rider. It reads the rider through the injected use case, then
 * passes the rider's URL and a vehicle URL to the bookings repository, and returns that Resource
 * unchanged.
 */
package com.weltatia.sp_reservations.use_cases.book_scooter

import com.weltatia.sp_reservations.repositories.bookings.IBookingsRepository
import com.weltatia.sp_reservations.use_cases.get_cached_rider.IGetCachedRiderUseCase
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Booking

class BookScooterUseCase(
    private val bookingsRepository: IBookingsRepository,
    private val getCachedRiderUseCase: IGetCachedRiderUseCase
) : IBookScooterUseCase {

    override suspend operator fun invoke(vehicle: String): Resource<Booking> {
        val rider = getCachedRiderUseCase()
        // An Error result, or one without a rider URL, returns early with a fixed message.
        if (rider is Resource.Error) return Resource.Error("Rider not found")

        val riderUrl = rider.data?.url ?: return Resource.Error("Rider not found")
        // The vehicle string is appended unencoded to a fixed base path, so "42" produces a URL
        // ending in /vehicles/42.
        return bookingsRepository.bookScooter(riderUrl, "https://fleet.example/vehicle-api/vehicles/$vehicle")
    }
}
