/*
 * Room result that links a polygon to its geometry by polygonId. The geometry is loaded as a
 * FullGeofenceGeometry, so its areas and their points arrive with it.
 */
package com.weltatia.sp_reservations.models.entity.geofence

import androidx.room.Embedded
import androidx.room.Relation

data class FullGeofencePolygon(
    @Embedded val polygon: PolygonEntity,
    @Relation(
        entity = GeofenceGeometryEntity::class,
        parentColumn = "polygonId",
        entityColumn = "polygonId"
    )
    val fullGeofenceGeometry: FullGeofenceGeometry
)
