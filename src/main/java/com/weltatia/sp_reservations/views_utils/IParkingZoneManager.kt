/*
 * Contract that keeps the last bounds and geofence list, with suspend calls returning geofences
 * for new bounds, a filtered list, or those around given bounds.
 */
package com.weltatia.sp_reservations.views_utils

import com.google.android.gms.maps.model.LatLngBounds
import com.weltatia.superreservations.response.Geofence

interface IParkingZoneManager {
    var currentLocation: LatLngBounds?

    var parkingZones: List<Geofence>?

    suspend fun updateParkingZones(newLocation: LatLngBounds): List<Geofence>?
    suspend fun filterParkingZones(geoZones: List<Geofence>): List<Geofence>

    suspend fun getParkingZoneAround(location: LatLngBounds, geoZones: List<Geofence>?): List<Geofence>?
}
