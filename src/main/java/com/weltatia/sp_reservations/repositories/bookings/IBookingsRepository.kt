package com.weltatia.sp_reservations.repositories.bookings

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Booking

/**
 * BookingsRepository turns any Exception from the booking call into the returned Resource instead
 * of throwing it.
 */
interface IBookingsRepository {

    /**
     * Reserves a vehicle for a rider.
     *
     * @param rider User's id whom a [vehicle] is being reserved against
     * @param vehicle Vehicle id against which a reservation is being done
     */
    suspend fun bookScooter(rider: String, vehicle: String): Resource<Booking>
}
