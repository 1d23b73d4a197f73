/*
 * Turns stored geofence rows into response Geofence objects. It parses each polygon's geometry
 * from JSON text with Gson and converts the attached riding-zone rules. The list form applies the
 * single conversion to each row and drops rows that yield null, so a geofence with no usable shape
 * is left out instead of failing the batch.
 */
package com.weltatia.sp_reservations.extensions

import com.google.gson.Gson
import com.weltatia.sp_reservations.models.entity.geofence.DBGeofence
import com.weltatia.superreservations.response.Geofence
import com.weltatia.superreservations.response.GeofenceGeometry
import com.weltatia.superreservations.response.Polygon

fun DBGeofence.convertToGeofence(): Geofence? {
    // With no polygon row there is no shape to build, so the whole geofence yields null.
    val dbPolygon = dbPolygon ?: return null
    val geometryClass = Gson().fromJson(dbPolygon.polygon.geometry, GeofenceGeometry::class.java)
    // A geometry that parses to null or has null coordinates also yields null.
    geometryClass?.coordinates ?: return null
    // A missing created value becomes an empty string and missing rules an empty list. Properties
    // always start as an empty map.
    return Geofence(
        created = geofence.created ?: "",
        fleet = geofence.fleet,
        id = geofence.geofenceID,
        isOperationalZone = geofence.isOperationalZone,
        modified = geofence.modified,
        name = geofence.name,
        polygon = Polygon(
            geometry = geometryClass,
            properties = mutableMapOf(),
            type = dbPolygon.polygon.type
        ),
        rules = dbRidingZoneRules?.convertToRidingZoneRules().orEmpty(),
        url = geofence.url
    )
}

fun List<DBGeofence>.convertDBListToGeoZones(): List<Geofence> {
    return mapNotNull { dbGeoZone ->
        dbGeoZone.convertToGeofence()
    }
}
