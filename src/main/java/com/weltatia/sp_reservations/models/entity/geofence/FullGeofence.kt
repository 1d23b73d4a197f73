/*
 * Room result that loads a geofence with its riding zone rules, matched on geofenceId. It also
 * loads its polygon tree, matched on polygonId, which nests down through geometry and areas to
 * points.
 */
package com.weltatia.sp_reservations.models.entity.geofence

import androidx.room.Embedded
import androidx.room.Relation

data class FullGeofence(
    @Embedded val geofence: GeofenceEntity,
    @Relation(
        parentColumn = "geofenceId",
        entityColumn = "geofenceId"
    )
    val ridingZoneRules: List<RidingZoneRuleEntity>,
    @Relation(
        entity = PolygonEntity::class,
        parentColumn = "polygonId",
        entityColumn = "polygonId"
    )
    val fullGeofencePolygon: FullGeofencePolygon
)
