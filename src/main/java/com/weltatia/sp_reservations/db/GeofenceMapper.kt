/*
 * Converts server geofence response objects into Room entities. The child mappers take the
 * parent's Long id as a parameter rather than reading it from the response, so the caller supplies
 * the link between rows.
 */
package com.weltatia.sp_reservations.db

import com.weltatia.sp_reservations.models.entity.geofence.GeofenceEntity
import com.weltatia.sp_reservations.models.entity.geofence.ParkingIncentiveEntity
import com.weltatia.sp_reservations.models.entity.geofence.PolygonEntity
import com.weltatia.sp_reservations.models.entity.geofence.RidingZoneRuleEntity
import com.weltatia.superreservations.extensions.convertGeometryToJson
import com.weltatia.superreservations.response.Geofence
import com.weltatia.superreservations.response.ParkingIncentive
import com.weltatia.superreservations.response.Polygon
import com.weltatia.superreservations.response.RidingZoneRule

/**
 * The server id is stored as geofenceID and the server url as url.
 */
fun mapGeofenceResponseToGeofenceEntity(response: Geofence) = with(response) {
    GeofenceEntity(
        created = created,
        fleet = fleet,
        isOperationalZone = isOperationalZone,
        modified = modified,
        name = name,
        url = url,
        geofenceID = id
    )
}

/**
 * The incentive's id is stored as parkingIncentivesID; ridingZoneRuleID is the parent link stored with
 * it.
 */
fun mapParkingIncentive(response: ParkingIncentive, ridingZoneRuleId: Long) = with(response) {
    ParkingIncentiveEntity(
        amount = amount,
        currency = currency,
        parkingIncentivesID = id,
        ridingZoneRuleID = ridingZoneRuleId
    )
}

/**
 * noParking becomes false when the server omits it; the other fields are copied unchanged, and
 * geofenceID links the rule to its parent.
 */
fun mapRidingZoneWithID(response: RidingZoneRule, geofenceID: Long): RidingZoneRuleEntity = with(response) {
    RidingZoneRuleEntity(
        active = active,
        label = label,
        market = market,
        speedLimit = speedLimit,
        noParking = noParking ?: false,
        limitedParking = limitedParking,
        allowParking = allowParking,
        geofenceID = geofenceID
    )
}

/**
 * The polygon's geometry is serialized to a JSON string by convertGeometryToJson on the response,
 * so the entity stores text rather than nested objects.
 */
fun mapPolygonWithID(response: Polygon, geofenceID: Long): PolygonEntity = with(response) {
    return PolygonEntity(
        type = type,
        geofenceID = geofenceID,
        geometry = convertGeometryToJson()
    )
}
