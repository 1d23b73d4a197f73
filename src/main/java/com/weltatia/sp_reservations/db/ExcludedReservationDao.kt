/*
 * Room DAO for excluded reservations. It reads all rows for one group reservation id, inserts or
 * overwrites a single row, and empties the table.
 */
package com.weltatia.sp_reservations.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.weltatia.sp_reservations.models.entity.ExcludedReservationEntity

@Dao
interface ExcludedReservationDao {
    @Query("SELECT * FROM ExcludedReservationEntity WHERE groupReservationId = :groupReservationId")
    suspend fun getAllById(groupReservationId: String): List<ExcludedReservationEntity>

    /**
     * REPLACE overwrites a row whose key clashes, and the returned Long is the rowid of the
     * written row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(excludedReservation: ExcludedReservationEntity): Long

    @Query("DELETE FROM ExcludedReservationEntity")
    suspend fun clearTable()
}
