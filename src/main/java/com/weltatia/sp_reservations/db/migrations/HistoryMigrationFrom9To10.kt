/*
 * Adds a status text column to payment, and existing rows read 'succeeded' through the default.
 * Any failure is logged rather than thrown.
 */
package com.weltatia.sp_reservations.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.weltatia.superreservations.log.logDebug

internal class HistoryMigrationFrom9To10 : Migration(8, 9) {
    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            database.execSQL("ALTER TABLE payment ADD COLUMN 'status' TEXT DEFAULT 'succeeded'")
        } catch (e: Exception) {
            logDebug(e.message)
        }
    }
}
