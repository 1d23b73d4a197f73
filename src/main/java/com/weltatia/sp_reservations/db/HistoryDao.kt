/*
 * Room DAO for trip history rows and their payments. Trip lists come newest first by created_at,
 * either joined to PaymentEntity in one query or paged with LIMIT/OFFSET. Single rows are looked
 * up by id, reservation id or receipt id, and rows can be updated in place.
 */
package com.weltatia.sp_reservations.db

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.weltatia.sp_reservations.models.entity.HistoryEntity
import com.weltatia.sp_reservations.models.entity.TripWithPayment

@Dao
interface HistoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: HistoryEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(items: Array<HistoryEntity>): List<Long>

    /**
     * Joins each history row to its payments by history_id and orders the rows newest first by
     * created_at.
     */
    @Transaction
    @Query("SELECT * FROM HistoryEntity INNER JOIN PaymentEntity ON HistoryEntity.id = PaymentEntity.history_id ORDER BY HistoryEntity." + HistoryEntity.COLUMN_NAME_CREATED_AT + " DESC")
    suspend fun getTripHistory(): List<TripWithPayment>


    /**
     * Pages the history table alone: with limit 20 and offset 40 it returns rows 41 to 60 of the
     * newest-first order. With no INNER JOIN here, history rows that have no payment are still
     * returned.
     */
    @Transaction
    @Query(
        "SELECT * FROM ${HistoryEntity.TABLE_NAME_HISTORY} " +
                "ORDER BY ${HistoryEntity.COLUMN_NAME_CREATED_AT} DESC " +
                "LIMIT :limit OFFSET :offset"
    )
    suspend fun getTripHistory(limit: Int, offset: Int): List<TripWithPayment>

    /**
     * Uses the same join and order as getTripHistory(). A history row with two payments appears
     * twice, and a row with none is dropped.
     */
    @Transaction
    @Query("SELECT * FROM HistoryEntity INNER JOIN PaymentEntity ON HistoryEntity.id = PaymentEntity.history_id ORDER BY HistoryEntity.created_at DESC")
    suspend fun getTripsWithPayment(): List<TripWithPayment>

    @Query("SELECT * FROM ${HistoryEntity.TABLE_NAME_HISTORY} WHERE ${HistoryEntity.COLUMN_NAME_RESERVATION_ID} = :reservationId LIMIT 1")
    suspend fun getHistoryByReservationId(reservationId: String): HistoryEntity?

    @Query("DELETE FROM ${HistoryEntity.TABLE_NAME_HISTORY}")
    suspend fun clearTable()

    /**
     * With a null id the comparison = NULL is never true in SQL, so the result is null.
     */
    @Query("SELECT * FROM ${HistoryEntity.TABLE_NAME_HISTORY} WHERE ${HistoryEntity.COLUMN_NAME_ID} = :id LIMIT 1")
    suspend fun getHistoryById(id: Long?): HistoryEntity?

    @Query("SELECT * FROM ${HistoryEntity.TABLE_NAME_HISTORY} WHERE ${HistoryEntity.COLUMN_NAME_RECEIPT_ID} = :receiptId LIMIT 1")
    suspend fun getHistoryByReceiptId(receiptId: String): HistoryEntity?

    @Query("SELECT COUNT(*) FROM ${HistoryEntity.TABLE_NAME_HISTORY}")
    suspend fun getRowsCount(): Int

    @Query("Select * From ${HistoryEntity.TABLE_NAME_HISTORY}")
    fun getCursorTripHistory(): Cursor

    /**
     * Filters on the reservation-id column, the same as getHistoryByReservationId, so both return
     * the same row for the same string.
     */
    @Query("SELECT * FROM ${HistoryEntity.TABLE_NAME_HISTORY} WHERE ${HistoryEntity.COLUMN_NAME_RESERVATION_ID} = :historyId LIMIT 1")
    suspend fun getHistoryByHistoryId(historyId: String): HistoryEntity?

    // update history
    @Transaction
    @Update
    suspend fun updateHistory(item: HistoryEntity)

}
