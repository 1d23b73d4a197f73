/*
 * Room data access for the payment table, where each payment row points at its trip through
 * trip_id.
 */
package com.weltatia.sp_reservations.db

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.weltatia.sp_reservations.models.entity.PaymentEntity

@Dao
interface PaymentDao {

    /**
     * Returns every payment whose trip_id matches, or an empty list when none do.
     */
    @Query("SELECT * FROM payment WHERE trip_id = :tripHistoryId")
    suspend fun getPaymentsById(tripHistoryId: Long): List<PaymentEntity>

    @Query("SELECT * FROM payment WHERE payment_id = :paymentId")
    suspend fun getPaymentById(paymentId: Long): PaymentEntity?

    @Insert
    suspend fun insert(items: Array<PaymentEntity>): List<Long>

    /**
     * REPLACE overwrites a row with a clashing key; the array insert uses Room's default ABORT and
     * throws instead.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: PaymentEntity): Long

    @Query("SELECT COUNT(*) FROM payment")
    suspend fun getRowsCount(): Int

    @Query("SELECT * FROM payment")
    fun getCursorPayments(): Cursor

    @Query("DELETE FROM payment")
    suspend fun clearTable()
}
