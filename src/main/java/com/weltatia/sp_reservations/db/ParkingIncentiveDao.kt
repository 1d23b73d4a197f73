/*
 * Room data access for parking incentive rows, which hang off a riding zone rule through
 * parent_riding_zone_rule_id, so they are read and cleared per rule.
 */
package com.weltatia.sp_reservations.db

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.weltatia.sp_reservations.models.entity.geofence.ParkingIncentiveEntity

@Dao
interface ParkingIncentiveDao {
    /**
     * Uses Room's default ABORT strategy, so a duplicate key makes the call throw, whereas the
     * single-item overload replaces the row.
     */
    @Insert
    suspend fun insert(items: Array<ParkingIncentiveEntity?>): List<Long>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: ParkingIncentiveEntity?): Long

    @Query("SELECT * FROM parkingIncentives WHERE parent_riding_zone_rule_id = :ridingZoneRuleId")
    suspend fun getParkingIncentivesByRidingZoneRuleId(ridingZoneRuleId: Long): List<ParkingIncentiveEntity>

    @Query("DELETE FROM parkingIncentives WHERE parent_riding_zone_rule_id = :ridingZoneRuleId")
    suspend fun clearParkingIncentivesByRidingZoneRuleId(ridingZoneRuleId: Long)

    @Query("SELECT COUNT(*) FROM parkingIncentives")
    suspend fun getRowsCount(): Int

    /**
     * Runs on the caller's thread, unlike the suspend methods; the caller must close the Cursor.
     */
    @Query("SELECT * FROM parkingIncentives")
    fun getCursorParkingIncentives(): Cursor

    @Query("DELETE FROM parkingIncentives")
    suspend fun clearTable()
}
