/*
 * Extension functions that classify geofences into GeoZoneType values and test whether a LatLng
 * lies inside them. A single geofence is classified by its operational flag first, then by its
 * first active rule. A list of geofences is classified by a priority search over the same per-zone
 * classification. Containment checks branch on the GeoJSON geometry type. They use cached point
 * lists when these are present, and otherwise convert the raw coordinate lists, which hold
 * longitude first. The final test is done by PolyUtil.
 */
package com.weltatia.sp_reservations.extensions

import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.maps.android.PolyUtil
import com.google.maps.android.SphericalUtil
import com.weltatia.sp_reservations.enums.GeoZoneType
import com.weltatia.superreservations.response.Geofence
import org.json.JSONObject

fun Geofence.getJsonFile(): JSONObject {
    val apiPoints = polygon.geometry.coordinates
    // Nested coordinate lists give a JSON copy of the polygon; an empty list, or a flat list
    // starting with a Double (Point coordinates), gives an empty object.
    return if (apiPoints.isNotEmpty() && apiPoints.first() !is Double) {
        val string = Gson().toJson(polygon)
        JSONObject(string)
    } else JSONObject()
}
/**
 * Zones with null rules count as having no active rule.
 */
fun List<Geofence>.getFilterOperationalOrActiveZones(): List<Geofence> {
    return filter { zone ->
        zone.isOperationalZone
                || zone.rules?.any { it.active } == true
    }
}

/**
 * An empty list goes to the picker, which returns OUTSIDE_OPERATIONAL_ZONE.
 */
fun List<Geofence>.getZoneType() = if (size == 1) {
    first().getZoneType()
} else {
    getPickFirstUsefulZoneType()
}

fun Geofence.getZoneType(): GeoZoneType =
    if (isOperationalZone) {
        GeoZoneType.OPERATIONAL_ZONE
    } else {
        rules
            ?.firstOrNull { it.active }
            ?.let {
                // Only the first active rule is read and branch order decides ties: a rule with
                // limitedParking true and a parkingIncentive is LIMITED_PARKING_ZONE; an unknown
                // label without parking flags ends as NO_SCOOTER_ZONE.
                when {
                    it.limitedParking == true -> GeoZoneType.LIMITED_PARKING_ZONE
                    it.parkingIncentive != null -> GeoZoneType.PARKING_INCENTIVE_ZONE
                    it.allowParking == true -> GeoZoneType.PARKING_ZONE
                    it.label == "no_riding_zone" -> GeoZoneType.NO_RIDING_ZONE
                    it.label == "no_parking_zone" -> GeoZoneType.NO_PARKING_ZONE
                    it.label == "slow_riding_zone" -> GeoZoneType.SLOW_RIDING_ZONE
                    it.label == "no_parking_slow_zone" -> GeoZoneType.NO_PARKING_AND_SLOW_RIDING_ZONE
                    it.label == "limited_parking_zone" -> GeoZoneType.LIMITED_PARKING_ZONE
                    else -> GeoZoneType.NO_SCOOTER_ZONE
                }
            }
            ?: GeoZoneType.OUTSIDE_OPERATIONAL_ZONE
    }

/**
 * Parking or incentive zones win over restrictive zones, and those win over any non-operational
 * zone. For example, [operational, no_parking, parking] gives PARKING_ZONE.
 */
fun List<Geofence>.getPickFirstUsefulZoneType(): GeoZoneType {
    val result =
        find {
            with(it.getZoneType()) {
                this == GeoZoneType.PARKING_INCENTIVE_ZONE
                        || this == GeoZoneType.PARKING_ZONE
            }
        }
            ?: find {
                with(it.getZoneType()) {
                    this == GeoZoneType.NO_SCOOTER_ZONE
                            || this == GeoZoneType.NO_PARKING_ZONE
                            || this == GeoZoneType.NO_RIDING_ZONE
                            || this == GeoZoneType.NO_PARKING_AND_SLOW_RIDING_ZONE
                            || this == GeoZoneType.SLOW_RIDING_ZONE
                            || this == GeoZoneType.LIMITED_PARKING_ZONE
                }
            }
            ?: find { it.getZoneType() != GeoZoneType.OPERATIONAL_ZONE }

    // If every zone is operational, the first zone's type is used; an empty list gives
    // OUTSIDE_OPERATIONAL_ZONE.
    return result?.getZoneType() ?: firstOrNull()?.getZoneType() ?: GeoZoneType.OUTSIDE_OPERATIONAL_ZONE
}

/**
 * Duplicates are removed and ids sorted as strings, so "b","a","b" gives "a,b".
 */
fun List<Geofence>.getToSortedFleetIdList() =
    map { it.fleetId() }
        .toSet()
        .sorted()
        .joinToString(separator = ",")

/**
 * If the prefix is absent, the whole fleet string is returned.
 */
fun Geofence.fleetId(): String = fleet.substringAfter("vehicle-api/fleets/")


fun Geofence.isLocationIncluded(point: LatLng): Boolean {
    return when (polygon.geometry.type) {
        "Point" -> {
            // Point coordinates are [longitude, latitude]; fewer than two means no location can be
            // built.
            if (polygon.geometry.coordinates.size < 2) {
                return false
            }

            // Radius in meters passed to SphericalUtil.computeOffset.
            val precision = 10.0

            // Approximate the point zone by a hexagon around it
            val latLngList =
                buildList {
                    var heading = 0
                    // Headings 0, 60, …, 300 give six vertices.
                    while (heading < 360) {
                        add(
                            SphericalUtil.computeOffset(
                                LatLng(
                                    polygon.geometry.coordinates[1] as Double,
                                    polygon.geometry.coordinates[0]as Double
                                ),
                                precision,
                                heading.toDouble()
                            )
                        )
                        heading += 60
                    }
                }

            isPointInPolygon(point, latLngList)
        }

        "MultiPolygon" -> {
            val polygonPoints =
                multiPolygonPoints
                    ?: polygon.geometry.coordinates.toListOfLatLngList()

            // Holes are ignored, since only each polygon's first ring is converted.
            polygonPoints.any { polygon -> isPointInPolygon(point, polygon) }
        }

        "Polygon" -> {
            val polygonPoints =
                points
                    ?: polygon.geometry.coordinates.toLatLngList()

            isPointInPolygon(point, polygonPoints)
        }

        else -> false
    }
}

/**
 * With geodesic false, edges are treated as rhumb lines rather than great-circle arcs.
 */
fun isPointInPolygon(point: LatLng, polygon: List<LatLng>): Boolean = PolyUtil.containsLocation(point, polygon, false)

fun List<Geofence>.isLocationIncluded(point: LatLng): Boolean = any { it.isLocationIncluded(point) }

/**
 * Reads only the first ring, skips positions without two leading Doubles, and swaps [lng, lat]
 * into LatLng(lat, lng).
 */
fun List<*>.toLatLngList(): List<LatLng> {
    val result = mutableListOf<LatLng>()
    (firstOrNull() as? List<*>)?.forEach { item ->
        (item as? List<*>)?.takeIf { it.size >= 2 }?.takeIf { it.first() is Double && it[1] is Double }
            ?.run {
                val latlng = LatLng(this[1] as Double, this.first() as Double)
                result.add(latlng)
            }
    }
    return result
}

fun List<Any>.toListOfLatLngList(): List<List<LatLng>> {
    val result = mutableListOf<List<LatLng>>()
    forEach { item ->
        result.add((item as? List<*>)?.toLatLngList() ?: return@forEach)
    }
    return result
}
