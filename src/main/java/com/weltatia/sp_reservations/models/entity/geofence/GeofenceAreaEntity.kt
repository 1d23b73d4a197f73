/*
 * Stores one geofence area row, which refers to its geometry only through the geofenceGeometryID
 * value.
 */
package com.weltatia.sp_reservations.models.entity.geofence

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A null id lets SQLite assign the key on insert.
 */
@Entity(tableName = "geofence_area")
data class GeofenceAreaEntity(
    @PrimaryKey(autoGenerate = true) var id: Long? = null,
    @ColumnInfo val geofenceGeometryID: Long,
)
