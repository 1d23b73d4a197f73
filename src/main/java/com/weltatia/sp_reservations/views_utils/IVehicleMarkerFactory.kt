/*
 * Contract for turning vehicles into map markers: a synchronous check per vehicle and a suspend
 * bulk mapping. Both take rate plans keyed by string, an optional latest booking id and an
 * authorization flag.
 */
package com.weltatia.sp_reservations.views_utils

import com.weltatia.sp_reservations.models.VehicleMarker
import com.weltatia.superreservations.response.RatePlan
import com.weltatia.superreservations.response.Vehicle

interface IVehicleMarkerFactory {
    fun isVehicleShowableAsAMarker(
        vehicle: Vehicle,
        ratePlans: Map<String, RatePlan>,
        latestBookingId: String?,
        isAuthorizedUser: Boolean
    ): Boolean

    suspend fun mapVehiclesToMarkers(
        vehicles: List<Vehicle>,
        ratePlans: Map<String, RatePlan>,
        latestBookingId: String?,
        isAuthorizedUser: Boolean
    ): List<VehicleMarker>
}
