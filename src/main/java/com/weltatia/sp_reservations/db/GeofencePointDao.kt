/*
 * Room DAO for geofence points, each attached to an area through area_id. Points are inserted with
 * replace-on-conflict, read by id or by area, and deleted per area or all at once.
 */
package com.weltatia.sp_reservations.db

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.weltatia.sp_reservations.models.entity.geofence.GeofencePointEntity

@Dao
interface GeofencePointDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: GeofencePointEntity): Long

    /**
     * Each element becomes its own row, and the result lists their rowids in array order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(items: Array<GeofencePointEntity>): List<Long>

    @Query("DELETE FROM GeofencePointEntity")
    suspend fun clearTable()

    @Query("SELECT * FROM GeofencePointEntity WHERE id = :pointID")
    suspend fun getPointsById(pointID: Long): List<GeofencePointEntity>

    /**
     * Returns an empty list when the area has no points.
     */
    @Query("SELECT * FROM GeofencePointEntity WHERE area_id = :geofenceAreaId")
    suspend fun getPointsByGeofenceAreaId(geofenceAreaId: Long): List<GeofencePointEntity>

    @Query("DELETE FROM GeofencePointEntity WHERE area_id = :areaId")
    suspend fun clearPointsByAreaId(areaId: Long)

    @Query("Select * From RidingZoneRuleEntity")
    fun getCursorRidingZoneRules(): Cursor


    @Query("SELECT COUNT(*) FROM GeofencePointEntity")
    suspend fun getRowsCount(): Int
}
