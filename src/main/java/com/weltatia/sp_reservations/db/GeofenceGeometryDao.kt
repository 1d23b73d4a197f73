/*
 * Room DAO for geofence geometries, each linked to a polygon through polygon_id. Geometries are
 * inserted with replace-on-conflict, looked up by id or by polygon, and removed per polygon or all
 * together.
 */
package com.weltatia.sp_reservations.db

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.weltatia.sp_reservations.models.entity.geofence.GeofenceGeometryEntity

@Dao
interface GeofenceGeometryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: GeofenceGeometryEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(items: Array<GeofenceGeometryEntity>): List<Long>

    /**
     * Returns null when no geometry has this id. The polygon lookup below also returns a single
     * entity, so if one polygon has several geometries Room yields only the first row.
     */
    @Query("SELECT * FROM GeofenceGeometryEntity WHERE id = :geometryID")
    suspend fun getGeometryById(geometryID: Long): GeofenceGeometryEntity?

    @Query("SELECT * FROM GeofenceGeometryEntity WHERE polygon_id = :polygonId")
    suspend fun getGeometryByPolygonId(polygonId: Long): GeofenceGeometryEntity?

    @Query("DELETE FROM GeofenceGeometryEntity")
    suspend fun clearTable()

    @Query("DELETE FROM GeofenceGeometryEntity WHERE polygon_id = :polygonId")
    suspend fun clearGeometriesByPolygonId(polygonId: Long)

    @Query("Select * From PolygonEntity")
    fun getCursorPolygons(): Cursor


    @Query("SELECT COUNT(*) FROM GeofenceGeometryEntity")
    suspend fun getRowsCount(): Int
}
