/*
 * Adds nullable limitedParking and allowParking integer columns to ridingZones, silently ignoring
 * android.database.SQLException. Other exception types still propagate, and a failure on the first
 * ALTER skips the second.
 */
package com.weltatia.sp_reservations.db.migrations

import android.database.SQLException

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class RidingZoneMigrationFrom6To7 : Migration(6, 7) {
    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            database.execSQL("ALTER TABLE ridingZones ADD COLUMN 'limitedParking' INTEGER")
            database.execSQL("ALTER TABLE ridingZones ADD COLUMN 'allowParking' INTEGER")
        } catch (e: SQLException) {
        }
    }
}
