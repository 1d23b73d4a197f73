/*
 * Upgrades version 16 to 17 by adding a type column to trips, defaulting to trip for existing
 * rows.
 */
package com.weltatia.sp_reservations.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.weltatia.superreservations.log.logDebug

class AddTypeColumnToHistoryMigration : Migration(16, 17) {

    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            database.execSQL("ALTER TABLE trips ADD COLUMN 'type' TEXT DEFAULT 'trip'")
        } catch (e: Exception) {
            // A failing ALTER is only logged, so the upgrade continues.
            logDebug(this, e.message)
        }
    }
}
