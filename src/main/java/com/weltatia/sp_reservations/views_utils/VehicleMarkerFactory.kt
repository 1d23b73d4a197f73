package com.weltatia.sp_reservations.views_utils

import com.weltatia.sp_reservations.models.VehicleMarker
import com.weltatia.superreservations.response.RatePlan
import com.weltatia.superreservations.response.Vehicle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VehicleMarkerFactory(
    private val markerImageRenderer: IMarkerImageRenderer
) : IVehicleMarkerFactory {

    /**
     * The filtering and marker building run on the Default dispatcher, off the caller's thread.
     */
    override suspend fun mapVehiclesToMarkers(
        vehicles: List<Vehicle>,
        ratePlans: Map<String, RatePlan>,
        latestBookingId: String?,
        isAuthorizedUser: Boolean
    ): List<VehicleMarker> = withContext(Dispatchers.Default) {
        // The filter must run before the map, so the non-null rate-plan lookup only sees vehicles
        // whose ratePlanId is a key in ratePlans.
        vehicles.asSequence().filter { vehicle ->
            isVehicleShowableAsAMarker(vehicle, ratePlans, latestBookingId, isAuthorizedUser)
        }.map { vehicle ->
            VehicleMarker(
                vehicle = vehicle,
                selected = false,
                ratePlan = ratePlans[vehicle.ratePlanId]!!,
                imageRenderer = markerImageRenderer
            )
        }.toList()
    }

    // Vehicle should be shown as a marker if it fulfills all of the below conditions:
    // 1. It has a last position with at least two coordinates.
    // 2. There's a rate plan corresponding to its rate plan Id.
    // 3. It's not booked, or it's booked under the authorized user's latest booking.
    override fun isVehicleShowableAsAMarker(
        vehicle: Vehicle,
        ratePlans: Map<String, RatePlan>,
        latestBookingId: String?,
        isAuthorizedUser: Boolean
    ): Boolean {
        // A missing position or coordinate list counts as zero coordinates.
        val hasValidCoordinates = (vehicle.lastPosition?.coordinates?.size ?: 0) > 1
        val vehicleRatePlanExists = vehicle.ratePlanId?.let { ratePlans.containsKey(it) } ?: false
        // A signed-out user never sees booked vehicles, even when the booking ids match.
        val bookedByOtherUser =
            vehicle.isBooked && (!isAuthorizedUser || vehicle.bookingId != latestBookingId)
        return hasValidCoordinates && vehicleRatePlanExists && !bookedByOtherUser
    }
}
