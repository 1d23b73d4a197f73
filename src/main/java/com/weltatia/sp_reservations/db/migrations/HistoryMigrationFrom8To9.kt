/*
 * Adds three exchange-rate columns to payment, logging any exception instead of rethrowing it.
 */
package com.weltatia.sp_reservations.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.weltatia.superreservations.log.logDebug

internal class HistoryMigrationFrom8To9 : Migration(8, 9) {
    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            // SQLite requires a default when a NOT NULL column is added, so existing rows read -1.
            // If this first ALTER fails, the next two are skipped.
            database.execSQL("ALTER TABLE payment ADD COLUMN 'exchangeRatePrevBalance' INTEGER NOT NULL DEFAULT -1")
            database.execSQL("ALTER TABLE payment ADD COLUMN 'exchangeRateAfterBalance' INTEGER NOT NULL DEFAULT -1")
            database.execSQL("ALTER TABLE payment ADD COLUMN 'exchangeRateCurrency' TEXT")
        } catch (e: Exception) {
            logDebug(e.message)
        }
    }
}
