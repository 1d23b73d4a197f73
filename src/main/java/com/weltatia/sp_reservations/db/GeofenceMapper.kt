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
 * The server id is stored as geofenceId and the server url as geofenceUrl.
 */
fun mapGeofenceResponseToGeofenceEntity(response: Geofence) = with(response) {
    GeofenceEntity(
        createdAt = created,
        fleet = fleet,
        isOperationalZone = isOperationalZone,
        modifiedAt = modified,
        name = name,
        geofenceUrl = url,
        geofenceId = id
    )
}

/**
 * The incentive's id is stored as incentiveUrl; ridingZoneRuleId is the parent link stored with
 * it.
 */
fun mapParkingIncentive(response: ParkingIncentive, ridingZoneRuleId: Long) = with(response) {
    ParkingIncentiveEntity(
        amount = amount,
        currency = currency,
        incentiveUrl = id,
        ridingZoneRuleId = ridingZoneRuleId
    )
}

/**
 * A missing noParking is stored as false; limitedParking and allowParking pass through unchanged,
 * nulls included.
 */
fun mapRidingZoneWithID(response: RidingZoneRule, geofenceID: Long): RidingZoneRuleEntity = with(response) {
    val ridingZone = RidingZoneRuleEntity(
        isActive = active,
        label = label,
        market = market,
        speedLimit = speedLimit,
        noParking = noParking ?: false,
        limitedParking = limitedParking,
        allowParking = allowParking,
        geofenceId = geofenceID
    )
    return ridingZone
}

/**
 * The geometry is stored as the JSON string built by convertGeometryToJson.
 */
fun mapPolygonWithID(response: Polygon, geofenceID: Long): PolygonEntity = with(response) {
    return PolygonEntity(
        type = type,
        geofenceId = geofenceID,
        geometryObject = convertGeometryToJson()
    )
}
