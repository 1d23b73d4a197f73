/*
 * Each row holds one coordinate as lat and lon doubles and names its area through geofenceAreaID.
 */
package com.weltatia.sp_reservations.models.entity.geofence

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An area's points are all rows sharing the same geofenceAreaID.
 */
@Entity(tableName = "geofence_point")
data class GeofencePointEntity(
    @PrimaryKey(autoGenerate = true) var id: Long? = null,
    @ColumnInfo val lat: Double,
    @ColumnInfo val lon: Double,
    @ColumnInfo val geofenceAreaID: Long
)
