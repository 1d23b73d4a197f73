/*
 * Contract for the location-matched geofence store: lookup by point, replacement by point, seeding
 * from a full set, and reset.
 */
package com.weltatia.sp_reservations.repositories.geofences

import com.google.android.gms.maps.model.LatLng
import com.weltatia.superreservations.response.Geofence

interface IFleetGeofencesCache {
    suspend fun get(latLng: LatLng): List<Geofence>?
    suspend fun add(geofences: List<Geofence>?, latLng: LatLng)
    suspend fun invalidate()
    suspend fun initialize(geofences: List<Geofence>)
    val isInitialized: Boolean
}
