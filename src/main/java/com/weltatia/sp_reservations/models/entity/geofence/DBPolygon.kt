/*
 * Wraps one PolygonEntity row so Room can return it as DBGeofence's polygon relation.
 */
package com.weltatia.sp_reservations.models.entity.geofence

import androidx.room.Embedded

data class DBPolygon(
    @Embedded val polygon: PolygonEntity,
)
