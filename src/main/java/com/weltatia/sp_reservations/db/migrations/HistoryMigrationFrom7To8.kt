/*
 * Adds a nullable currency text column to trips. Any exception, such as a duplicate-column error,
 * is logged and swallowed so the upgrade continues.
 */
package com.weltatia.sp_reservations.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.weltatia.superreservations.log.logDebug

internal class HistoryMigrationFrom7To8 : Migration(7, 8) {
    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            database.execSQL("ALTER TABLE trips ADD COLUMN 'currency' TEXT")
        } catch (e: Exception) {
            logDebug(e.message)
        }
    }
}
