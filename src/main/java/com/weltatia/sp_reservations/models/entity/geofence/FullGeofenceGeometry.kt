/*
 * Room result that joins a geometry to its areas by geometryId. Each area is loaded as a
 * FullGeofenceArea, so its points come with it.
 */
package com.weltatia.sp_reservations.models.entity.geofence

import androidx.room.Embedded
import androidx.room.Relation

class FullGeofenceGeometry(
    @Embedded val geofenceGeometry: GeofenceGeometryEntity,
    @Relation (
        entity = GeofenceAreaEntity::class,
        parentColumn = "geometryId",
        entityColumn = "geometryId"
    )
    val fullGeofenceAreas: List<FullGeofenceArea>
)
