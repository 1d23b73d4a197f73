package com.weltatia.sp_reservations.models.entity.geofence

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * id is the generated local key that rules and the polygon reference; geofenceID is the server's
 * String id.
 */
@Entity(tableName = "geofence_data")
data class GeofenceEntity(
    @PrimaryKey(autoGenerate = true) var id: Long? = null,
    @ColumnInfo val created: String?,
    @ColumnInfo val fleet: String,
    @ColumnInfo val isOperationalZone: Boolean,
    @ColumnInfo val modified: String,
    @ColumnInfo val name: String,
    @ColumnInfo val url: String,
    @ColumnInfo val geofenceID: String
) {
    companion object {
        // Column names as LinkDatabase_Impl creates the geofences table: the row id is stored as
        // geofence_id, the server id as geofenceID.
        const val COLUMN_NAME_ID = "geofence_id"
        const val COLUMN_NAME_FLEET = "fleet"
        const val COLUMN_NAME_GEOFENCE_ID = "geofenceID"
    }
}
