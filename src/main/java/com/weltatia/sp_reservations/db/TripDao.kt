/*
 * Room access to the trips table: inserts, an update, a lookup by id, and full or paged history
 * with the latest start first, including a Cursor form.
 */
package com.weltatia.sp_reservations.db

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.weltatia.sp_reservations.models.entity.TripEntity
import com.weltatia.sp_reservations.models.entity.TripWithPayment

@Dao
interface TripDao {
    /**
     * Insert a trip in the database. If the trip already exists, it is ignored.
     *
     * @param item the trip to be inserted.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(item: TripEntity): Long

    /**
     * Unlike the single insert, conflicts replace existing rows; returns one row id per item.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg items: TripEntity): List<Long>

    @Update(onConflict = OnConflictStrategy.IGNORE)
    suspend fun updateTrip(item: TripEntity)

    /**
     * Returns only trips whose payment column is NULL, latest end time first.
     */
    @Query("SELECT * FROM trips where payment IS NULL ORDER BY endTime DESC")
    suspend fun getTripsWithPayment(): List<TripWithPayment>

    @Query("SELECT * FROM trips where id = :tripId")
    suspend fun getTripById(tripId: Long): TripEntity

    @Query("SELECT * FROM trips ORDER BY startTime DESC")
    suspend fun getTripHistory(): List<TripWithPayment>

    /**
     * Not suspend, so it runs on the calling thread, and the caller must close the Cursor.
     */
    @Query("SELECT * FROM trips ORDER BY startTime DESC")
    fun getCursorTripHistory(): Cursor

    @Query("SELECT count(*) FROM trips")
    suspend fun getRowsCount(): Int

    /**
     * With limit 20 and offset 40, this returns rows 41 to 60 in startTime-descending order.
     */
    @Query("SELECT * FROM trips ORDER BY startTime DESC LIMIT :limit OFFSET :offset")
    suspend fun getTripHistory(limit: Int, offset: Int): List<TripWithPayment>
}
