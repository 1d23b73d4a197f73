/*
 * Keeps the parking geofences that filterParkingZones separates out, and narrows them to those
 * whose center falls inside given bounds. filterParkingZones has to run first; until it does,
 * parkingZones stays null and updateParkingZones returns null. updateParkingZones holds a mutex,
 * so overlapping calls read the stored list one after another.
 */
package com.weltatia.sp_reservations.views_utils

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.weltatia.sp_reservations.extensions.getJsonFile
import com.weltatia.sp_reservations.views_utils.map_layers.ParkingZoneLayer
import com.weltatia.superreservations.response.Geofence

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ParkingZoneManager : IParkingZoneManager {

    override var currentLocation: LatLngBounds? = null
    override var parkingZones: List<Geofence>? = null
    private val mutex = Mutex()

    override suspend fun updateParkingZones(
        newLocation: LatLngBounds,
    ): List<Geofence>? = mutex.withLock {
        parkingZones?.let { getParkingZoneAround(location = newLocation, geoZones = it) }
    }

    override suspend fun getParkingZoneAround(
        location: LatLngBounds,
        geoZones: List<Geofence>?,
    ): List<Geofence>? = geoZones?.filter { geoZone ->
        val coordinates = geoZone.polygon.geometry.coordinates
        val jsonFile = geoZone.getJsonFile()
        // Coordinates are stored as [longitude, latitude]
        val centerCoordinate = coordinates.firstOrNull()
            ?.let { it as? Double }
            ?.let { LatLng((coordinates[1]) as Double, it) }
        ParkingZoneLayer(geoJsonFile = jsonFile, point = centerCoordinate).center
            ?.let { center -> location.contains(center) }
            ?: false
    }

    /**
     * Only the first rule counts. When allowParking is true the zone goes into the stored list,
     * which replaces the previous one; null rules or false send it to the returned list. Empty
     * input stores an empty list, and updateParkingZones then returns empty, not null.
     */
    override suspend fun filterParkingZones(geoZones: List<Geofence>) : List<Geofence> {
        val others = mutableListOf<Geofence>()
        val parkingZones = mutableListOf<Geofence>()
        geoZones.forEach { geofence ->
            if (geofence.rules?.firstOrNull()?.allowParking == true) {
                parkingZones.add(geofence)
            } else {
                others.add(geofence)
            }
        }
        this.parkingZones = parkingZones
        return others
    }
}
