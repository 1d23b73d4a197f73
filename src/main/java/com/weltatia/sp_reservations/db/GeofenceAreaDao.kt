/*
 * Room DAO for geofence areas, each tied to a geometry through geometry_id. Areas are written
 * singly or in batches, fetched by their own id or by geometry, and deleted per geometry or all at
 * once. The counter reports the table size.
 */
package com.weltatia.sp_reservations.db

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.weltatia.sp_reservations.models.entity.geofence.GeofenceAreaEntity

@Dao
interface GeofenceAreaDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: GeofenceAreaEntity): Long

    /**
     * The batch insert returns one rowid per array element, in array order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(items: Array<GeofenceAreaEntity>): List<Long>

    @Query("DELETE FROM GeofenceAreaEntity")
    suspend fun clearTable()

    @Query("SELECT * FROM GeofenceAreaEntity WHERE id = :geofenceAreaID")
    suspend fun getAreasById(geofenceAreaID: Long): List<GeofenceAreaEntity>

    @Query("SELECT * FROM GeofenceAreaEntity WHERE geometry_id  = :geofenceGeometryId")
    suspend fun getAreasByGeofenceGeometryId(geofenceGeometryId: Long): List<GeofenceAreaEntity>

    @Query("DELETE FROM GeofenceAreaEntity WHERE geometry_id = :geometryId")
    suspend fun clearAreasByGeometryId(geometryId: Long)

    @Query("Select * From RidingZoneRuleEntity")
    fun getCursorRidingZoneRules(): Cursor


    @Query("SELECT COUNT(*) FROM GeofenceAreaEntity")
    suspend fun getRowsCount(): Int
}
