/*
 * Room DAO for geofence rows, keyed both by a local Long id and by the server geofence id string.
 * Reads can load each geofence with its related rows as DBGeofence, optionally filtered by fleet,
 * or fetch the bare entity by either id.
 */
package com.weltatia.sp_reservations.db

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.weltatia.sp_reservations.models.entity.geofence.DBGeofence
import com.weltatia.sp_reservations.models.entity.geofence.GeofenceEntity

@Dao
interface GeofenceDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: GeofenceEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(items: Array<GeofenceEntity>): List<Long>

    @Transaction
    @Query("SELECT  * FROM GeofenceEntity")
    suspend fun getGeofences(): List<DBGeofence>

    @Transaction
    @Query("SELECT * FROM GeofenceEntity WHERE ${GeofenceEntity.COLUMN_NAME_FLEET} = :fleet")
    suspend fun getGeofencesByFleet(fleet: String): List<DBGeofence>

    /**
     * The Long overload matches the local id column, and the String overload below matches the
     * server geofence id column. Both return null when nothing matches.
     */
    @Query("SELECT * FROM GeofenceEntity WHERE ${GeofenceEntity.COLUMN_NAME_ID} = :geofenceId")
    suspend fun getGeofenceById(geofenceId: Long): GeofenceEntity?

    @Query("SELECT * FROM GeofenceEntity WHERE ${GeofenceEntity.COLUMN_NAME_GEOFENCE_ID} = :geofenceId")
    suspend fun getGeofenceById(geofenceId: String): GeofenceEntity?

    @Query("DELETE FROM GeofenceEntity")
    suspend fun clearTable()

    @Query("DELETE FROM GeofenceEntity WHERE ${GeofenceEntity.COLUMN_NAME_GEOFENCE_ID} = :geofenceId")
    suspend fun clearGeofencesByGeofenceId(geofenceId: String)


    @Query("Select * From PaymentEntity")
    fun getCursorPayments(): Cursor

    @Query("SELECT COUNT(*) FROM GeofenceEntity")
    suspend fun getRowsCount(): Int
}
