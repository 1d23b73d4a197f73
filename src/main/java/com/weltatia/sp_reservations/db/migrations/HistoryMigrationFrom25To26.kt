/*
 * Adds a nullable receipt_id text column to history. If the ALTER fails, for example because the
 * column already exists, the error is logged and the upgrade proceeds.
 */
package com.weltatia.sp_reservations.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.weltatia.superreservations.log.logDebug

internal class HistoryMigrationFrom25To26 : Migration(25, 26) {

  override fun migrate(database: SupportSQLiteDatabase) {
    try {
      database.execSQL("ALTER TABLE history ADD COLUMN 'receipt_id' TEXT")
    } catch (e: Exception) {
      logDebug(e.message)
    }
  }
}
