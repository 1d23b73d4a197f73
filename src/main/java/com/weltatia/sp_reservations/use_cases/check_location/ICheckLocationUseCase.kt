/*
 * Contract for the check-location step; validateOnly and releaseLockTo default to "true", and
 * because geoPoint has no default, callers relying on those defaults must pass geoPoint by name.
 */
package com.weltatia.sp_reservations.use_cases.check_location

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.GeoPoint
import com.weltatia.superreservations.response.Reservation

interface ICheckLocationUseCase {
    suspend operator fun invoke(
        id: String,
        validateOnly: String = "true",
        releaseLockTo: String = "true",
        geoPoint: GeoPoint?
    ): Resource<Reservation>
}
