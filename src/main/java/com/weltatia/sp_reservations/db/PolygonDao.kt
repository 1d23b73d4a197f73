/*
 * Room data access for polygon rows, each tied to a geofence through parent_geofence_id, with
 * lookups by its own id or by that parent.
 */
package com.weltatia.sp_reservations.db

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.weltatia.sp_reservations.models.entity.geofence.PolygonEntity

@Dao
interface PolygonDao {

    /**
     * Default ABORT strategy: a duplicate key makes the whole call throw.
     */
    @Insert
    suspend fun insert(items: Array<PolygonEntity?>): List<Long>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: PolygonEntity): Long

    /**
     * Room returns null when no row matches.
     */
    @Query("SELECT * FROM polygons WHERE polygon_id = :polygonID")
    suspend fun getPolygonById(polygonID: Long): PolygonEntity?

    @Query("SELECT * FROM polygons WHERE parent_geofence_id = :geofenceId")
    suspend fun getPolygonByGeofenceId(geofenceId: Long): PolygonEntity?

    @Query("DELETE FROM polygons WHERE parent_geofence_id = :geofenceId")
    suspend fun clearPolygonsByGeofenceId(geofenceId: Long)

    @Query("SELECT COUNT(*) FROM polygons")
    suspend fun getRowsCount(): Int

    /**
     * Runs on the caller's thread; the caller must close the Cursor.
     */
    @Query("SELECT * FROM polygons")
    fun getCursorPolygons(): Cursor

    @Query("DELETE FROM polygons")
    suspend fun clearTable()
}
