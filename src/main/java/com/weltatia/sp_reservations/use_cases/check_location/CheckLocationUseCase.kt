/*
 * Stamps the current time as the stop of an EndTripRequest and passes it, with the caller's flags
 * and optional location, to the reservations repository, returning its Resource as is.
 */
package com.weltatia.sp_reservations.use_cases.check_location

import com.weltatia.sp_reservations.repositories.reservations.IReservationsRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.EndTripRequest
import com.weltatia.superreservations.response.GeoPoint
import com.weltatia.superreservations.response.Reservation
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class CheckLocationUseCase(
    private val reservationsRepository: IReservationsRepository,
) : ICheckLocationUseCase {
    override suspend operator fun invoke(
        id: String,
        validateOnly: String,
        releaseLockTo: String,
        geoPoint: GeoPoint?
    ): Resource<Reservation> {
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        // UTC keeps the stamp independent of the device time zone; the pattern has seconds
        // precision, no milliseconds and no zone suffix, so nothing in the string marks it as UTC.
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        val timeStamp: String = formatter.format(Date())
        return reservationsRepository.checkLocation(
            id = id,
            validateOnly = validateOnly,
            releaseLockTo = releaseLockTo,
            request = EndTripRequest(stop = timeStamp, stopLocation = geoPoint)
        )
    }
}
