/*
 * Stores a geometry's type string and the polygonID it points to, with no declared foreign key.
 */
package com.weltatia.sp_reservations.models.entity.geofence

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "geofence_geometry")
data class GeofenceGeometryEntity(
    @PrimaryKey(autoGenerate = true) var id: Long? = null,
    @ColumnInfo val type: String,
    @ColumnInfo val polygonID: Long
)
