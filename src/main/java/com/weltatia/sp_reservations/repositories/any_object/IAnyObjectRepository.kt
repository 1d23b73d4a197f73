/*
 * Declares the repository operations that cancel rides, bookings and group reservations, accept
 * packets, record a vehicle's last scanned location and upload parking photos. Each is a
 * suspending call returning Resource<Any>, so callers must run them from a coroutine and check the
 * Resource for success or error.
 */
package com.weltatia.sp_reservations.repositories.any_object

import android.graphics.Bitmap
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.AcceptPacketRequest
import com.weltatia.superreservations.request.ScanLocationRequest
import java.io.IOException
import java.util.HashMap

interface IAnyObjectRepository {

    suspend fun cancelRide(reservationID: String): Resource<Any>

    @Throws(IOException::class)
    suspend fun uploadParkingPhoto(
        url: String?,
        bitmap: Bitmap,
        paramsMap: HashMap<String, String>?,
        reservationId: String
    ): Resource<Any>

    suspend fun acceptPacket(acceptPacketRequest: AcceptPacketRequest): Resource<Any>

    suspend fun updateLastScannedLocation(
        vehicleId: String,
        request: ScanLocationRequest
    ): Resource<Any>

    suspend fun cancelBooking(bookingId: String): Resource<Any>

    suspend fun cancelUnknownGroupReservation(groupReservationId: String): Resource<Any>
}
