/*
 * Contract for fetching geofences at a coordinate; isCacheEnabled toggles eTag and cache use, and
 * warehouses are hidden by default.
 */
package com.weltatia.sp_reservations.repositories.geofences

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Geofence

interface IGeofencesRepository {
    var isCacheEnabled: Boolean
    suspend fun getGeofencesForLocation(longitude: Double, latitude: Double, hideWarehouses: Boolean = true): Resource<List<Geofence>>
}
