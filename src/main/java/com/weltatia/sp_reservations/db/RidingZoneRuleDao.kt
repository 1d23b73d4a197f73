/*
 * Room data access for riding zone rule rows, grouped under a geofence by parent_geofence_id so
 * they can be fetched or cleared per geofence.
 */
package com.weltatia.sp_reservations.db

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.weltatia.sp_reservations.models.entity.geofence.RidingZoneRuleEntity

@Dao
interface RidingZoneRuleDao {

    /**
     * Default ABORT strategy: a duplicate key makes the call throw, while the single-item overload
     * replaces the row.
     */
    @Insert
    suspend fun insert(items: Array<RidingZoneRuleEntity?>): List<Long>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: RidingZoneRuleEntity): Long

    /**
     * Returns a list, empty rather than null when no row matches.
     */
    @Query("SELECT * FROM ridingZones WHERE riding_zone_id = :ridingZoneID")
    suspend fun getRidingZoneRulesById(ridingZoneID: Long): List<RidingZoneRuleEntity>

    @Query("SELECT * FROM ridingZones WHERE parent_geofence_id = :geofenceId")
    suspend fun getRidingZoneRulesByGeofenceId(geofenceId: Long): List<RidingZoneRuleEntity>

    @Query("DELETE FROM ridingZones WHERE parent_geofence_id = :geofenceId")
    suspend fun clearRidingZonesByGeofenceId(geofenceId: Long)

    @Query("SELECT COUNT(*) FROM ridingZones")
    suspend fun getRowsCount(): Int

    @Query("SELECT * FROM ridingZones")
    fun getCursorRidingZoneRules(): Cursor

    @Query("DELETE FROM ridingZones")
    suspend fun clearTable()
}
