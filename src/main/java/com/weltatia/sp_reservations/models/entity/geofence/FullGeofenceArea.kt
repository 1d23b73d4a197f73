/*
 * Room result that pairs one geofence area with every point row whose areaId matches its own.
 */
package com.weltatia.sp_reservations.models.entity.geofence

import androidx.room.Embedded
import androidx.room.Relation

data class FullGeofenceArea(
    @Embedded val geofenceArea: GeofenceAreaEntity,
    @Relation(
        parentColumn = "areaId",
        entityColumn = "areaId"
    )
    val geofencePoints: List<GeofencePointEntity>
)
