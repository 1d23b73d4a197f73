package com.weltatia.sp_reservations.models.entity.geofence

import androidx.room.Embedded
import androidx.room.Relation

/**
 * Room fills the rules by matching their geofenceId to id, and the polygon by matching its
 * geofenceID to id.
 */
data class DBGeofence(
    @Embedded val geofence: GeofenceEntity,
    @Relation(
        parentColumn = "id",
        entityColumn = "geofenceId"
    )
    val dbRidingZoneRules: List<DBRidingZoneRule>?,
    @Relation(
        parentColumn = "id",
        entityColumn = "geofenceID",
        entity = PolygonEntity::class
    )
    val dbPolygon: DBPolygon?
)
